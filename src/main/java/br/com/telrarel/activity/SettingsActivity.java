/*
 * Shows the settings screen: three rows open other screens, and three switches show and change
 * stored preferences through SettingsController. Each switch is first set from the stored value,
 * and only then gets a listener that saves every change. Tapping a switch's whole row flips the
 * switch in code, which also runs that listener. The toolbar's up arrow closes the screen.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import br.com.telrarel.R;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.model.ActivityEnterRightExitRight;

public class SettingsActivity extends ActivityEnterRightExitRight {

    public static final int ENABLE_PINCODE = 0;
    public static final int DISABLE_PINCODE = 1;
    public static final int CHANGE_PASSWORD = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        setupActionBar();

        // The cast needs this layout item to be a RelativeLayout, or it throws ClassCastException.
        RelativeLayout v = (RelativeLayout) findViewById(R.id.settings_change_password_item);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout aboutTelraRelLayout = (RelativeLayout) findViewById(R.id.settings_about_telrarel_item);

        aboutTelraRelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, AboutTelraRelActivity.class);
                startActivity(i);
            }
        });

        // Adiciona o click listener para o item de Contas e Cartões
        RelativeLayout accountLayout = (RelativeLayout) findViewById(R.id.settings_account_and_cards_item);

        accountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AccountSettings.class);
                // The "ORIGIN" extra lets AccountSettings tell that it was opened from this
                // settings screen.
                intent.putExtra("ORIGIN", "ORIGIN_CONFIG");
                startActivity(intent);
            }
        });

        // Switch de duplicated transactions visible.
        final Switch duplicatedTransactionsVisibleSwitch = (Switch)findViewById(R.id.settings_duplicated_transactions_visibility_switch);
        boolean shouldCheckDuplicatedTransactionsVisible = new SettingsController(this).isDuplicatedTransactionsVisible();
        duplicatedTransactionsVisibleSwitch.setChecked(shouldCheckDuplicatedTransactionsVisible);
        duplicatedTransactionsVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsController sc = new SettingsController(SettingsActivity.this);
                sc.setDuplicatedTransactionsVisible(isChecked);
            }
        });

        // Switch de permissão de print screen.
        final Switch allowPrintScreenSwitch = (Switch)findViewById(R.id.settings_allow_print_screen_switch);
        boolean allowPrintScreenSwitchEnable = new SettingsController(this).isAllowPrintScreen();
        allowPrintScreenSwitch.setChecked(allowPrintScreenSwitchEnable);
        allowPrintScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsController sc = new SettingsController(SettingsActivity.this);
                sc.setAllowPrintScreen(isChecked);
                // Passes this activity's window so the controller can apply the new print screen
                // choice to the screen now showing, not only store it.
                sc.setPrintscreenPermissionState(getWindow());
            }
        });

        // Clique na linha da cofiguração de permissão de print screen.
        findViewById(R.id.settings_allow_print_screen_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                allowPrintScreenSwitch.setChecked(!allowPrintScreenSwitch.isChecked());
                SettingsController sc = new SettingsController(SettingsActivity.this);
                sc.setAllowPrintScreen(allowPrintScreenSwitch.isChecked());

            }
        });

        // Coloca o clique na linha da configuração de visibilidade de transações duplicadas.
        findViewById(R.id.settings_duplicated_transactions_visibility_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duplicatedTransactionsVisibleSwitch.setChecked(!duplicatedTransactionsVisibleSwitch.isChecked());
                SettingsController sc = new SettingsController(SettingsActivity.this);
                sc.setDuplicatedTransactionsVisible(duplicatedTransactionsVisibleSwitch.isChecked());
            }
        });

        // Switch de persistir edição do planejamento/orçamento
        final Switch persistPlanningEditionSwitch = (Switch)findViewById(R.id.settings_planning_persist_switch);
        boolean shouldPersistPlanningEdition = new SettingsController(this).shouldPersistPlanningEdition();
        persistPlanningEditionSwitch.setChecked(shouldPersistPlanningEdition);
        persistPlanningEditionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsController sc = new SettingsController(SettingsActivity.this);
                sc.setShouldPersistPlanningEdition(isChecked);
            }
        });

        // Adiciona clique no item
        findViewById(R.id.settings_planning_persist_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverte o estado do Switch
                persistPlanningEditionSwitch.setChecked(!persistPlanningEditionSwitch.isChecked());
                // Persiste na configuração
                SettingsController settingsController = new SettingsController(SettingsActivity.this);
                settingsController.setShouldPersistPlanningEdition(persistPlanningEditionSwitch.isChecked());
            }
        });

    }

    /**
     * Must run after setContentView, since the toolbar is looked up in that layout; once it is set
     * as the support action bar, getSupportActionBar returns it.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here: it finishes this activity, so the user goes back to
        // the screen below it on the stack, and true marks the tap as handled. Any other item goes
        // to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
