/*
 * Builds and runs a form that creates or edits a manual account: a name, a type picked from a
 * spinner of all stored statement types, and a balance in reais or dollars whose sign comes from
 * four segment buttons. The balance field treats its digits as cents: the TextWatcher strips
 * signs, currency letters and separators, divides by 100 into mBalanceValue and rewrites the text
 * in the format of the selected segment, while balanceSignal and accountCurrency record the chosen
 * sign and currency. onCreateView binds the views, restores saved state and clicks a default
 * segment. For a stored statement id it then loads and fills the existing account, and only after
 * that attaches the type listener. The host calls saveInfo, which validates the form, copies it
 * into manualStatement and sends an add or update request through the SpiceManager started in
 * onStart. On success, finishAPICall posts an UPDATE_ACCOUNT event and finishes the activity with
 * RESULT_OK.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.gen.GBStatementTypeGroup;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.StatementsAPIClient;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Must be hosted by an AppCompatActivity: onCreateView casts the activity to set the action bar
 * title, and finishAPICall sets the activity's result and finishes it.
 */
public class ManualAccountFragment extends BaseFragment {


    private static final String LOG_TAG = ManualAccountFragment.class.getSimpleName();

    private EditText mAccountName;

    /**
     * Adapter over the statement types list. fillFragment and the add-account success path also
     * use it to map between spinner positions and types.
     */
    private AccountTypeAdapter mAdapter;
    private AppCompatSpinner mAccountType;

    private EditText mBalanceEditText;

    private TransactionController mTransactionController;
    private StatementController mStatementController;
    /**
     * The statement that saveInfo fills and sends. It starts as a new GBStatement in onCreate and
     * is replaced by the stored one when onCreateView finds the id, so its sid is what the
     * duplicate-name check in saveInfo compares against.
     */
    private GBStatement manualStatement;

    private LinearLayout manual_account_type_layout;
    private TextView manual_account_segmented_minus_reais_text_view;
    private TextView manual_account_segmented_plus_reais_text_view;
    private TextView manual_account_segmented_minus_dollars_text_view;
    private TextView manual_account_segmented_plus_dollars_text_view;
    private RelativeLayout manual_account_segmented_minus_reais;
    private RelativeLayout manual_account_segmented_plus_reais;
    private RelativeLayout manual_account_segmented_minus_dollars;
    private RelativeLayout manual_account_segmented_plus_dollars;
    /**
     * Currency code written into the statement on save, set to BRL or USD by whichever segment was
     * clicked last. It is not kept in the instance state; the segment clicks in onCreateView set
     * it again.
     */
    private String accountCurrency;
    /**
     * Loading dialog opened by saveInfo and dismissed either by a request failure callback or by
     * finishAPICall.
     */
    private MaterialDialog apiDialog;

    /**
     * Makes saveInfo choose addStatement over updateManualStatement. It is cleared only when
     * onCreateView finds a stored statement for mStatementId.
     */
    private boolean isNewAccount = true;

    /**
     * Id of the chosen statement type, where -2 means none chosen yet and makes saveInfo ask for a
     * type. The spinner listener, fillFragment and the saved state all write it.
     */
    private int mStatementTypeid = -2;// used to control that the user actually filled the form
    private boolean isFromSignup;
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    private TextWatcher mBalanceTextWatcher;
    /**
     * Which segment is selected: 0 minus reais, 1 plus reais, 2 minus dollars, 3 plus dollars.
     * Every formatting switch in this class keys on it, and it is saved so onCreateView can click
     * the same segment again.
     */
    private int selectedSegmentedListener = 0;
    /**
     * Balance without its sign, in currency units, as parsed from the digits of the balance field
     * by the watcher or the Done action. The sign is kept apart in balanceSignal and applied only
     * in saveInfo.
     */
    private Float mBalanceValue = 0f;
    /**
     * Id of the statement to edit. A value of 0 or below leaves the form in new-account mode,
     * because onCreateView only loads the statement when the id is above 0.
     */
    private long mStatementId;
    /**
     * Holds +1 or -1 as set by the segment clicks, and is applied to mBalanceValue only in
     * saveInfo. It starts at 0, but the default segment click in onCreateView sets it before any
     * save.
     */
    private int balanceSignal;
    private Analytics mAnalytics;


    /**
     * Passes the id as a string argument. onCreate parses it with Long.parseLong, so it must be a
     * decimal number; a null id leaves mStatementId at 0 and the form in new-account mode.
     */
    public static ManualAccountFragment newInstance(String statementId) {
        ManualAccountFragment fragment = new ManualAccountFragment();
        Bundle args = new Bundle();
        args.putString("statementId", statementId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mStatementTypeid",mStatementTypeid);
        outState.putString("mAccountName", mAccountName.getText().toString());
        outState.putString("mBalanceEditText", mBalanceEditText.getText().toString());
        outState.putFloat("mBalanceValue", mBalanceValue);
        outState.putLong("mStatementId",mStatementId);
        outState.putInt("selectedSegmentedListener", selectedSegmentedListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manualStatement = new GBStatement();
        mStatementController = new StatementController(getActivity());
        mTransactionController = new TransactionController(getActivity());
        mAnalytics = Analytics.getSharedInstance(getActivity());
        Bundle args = getArguments();
        if (args != null && args.getString("statementId") != null) {
            mStatementId = Long.parseLong(args.getString("statementId"));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager is stopped only in onDestroy, so it stays started across stop and start.
        // This check keeps a later onStart from starting it a second time.
        if (!spiceManager.isStarted()) {
            spiceManager.start(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for each of the three inputs so it does not stay open once the
        // fragment leaves the foreground.
        AndroidHelper.hideKeyboard(getActivity(), mBalanceEditText);
        AndroidHelper.hideKeyboard(getActivity(), mAccountName);
        AndroidHelper.hideKeyboard(getActivity(), mAccountType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the start in onStart; shouldStop is only called if the manager was started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_account, container, false);
        // Order matters here. The views must be bound before the adapter, fonts and listeners use
        // them, and the listeners, including mBalanceTextWatcher, must exist before the first
        // segment click below.
        setupViews(view);
        setupAdapter();
        setupFonts();
        setupListeners();

        if (savedInstanceState != null) {
            // Restored before the segment clicks below, so those clicks reformat the restored
            // text. The watcher is not attached yet, so setting the restored text does not touch
            // mBalanceValue, which is restored separately.
            mStatementTypeid = savedInstanceState.getInt("mStatementTypeid", -2);
            mAccountName.setText(savedInstanceState.getString("mAccountName",""));
            mBalanceEditText.setText(savedInstanceState.getString("mBalanceEditText",""));
            // Defaults to -2 when the key is absent, which the check below treats as a new
            // account. onSaveInstanceState writes this key every time, so a restored form keeps
            // the id it was editing.
            mStatementId = savedInstanceState.getLong("mStatementId", -2);
            mBalanceValue = savedInstanceState.getFloat("mBalanceValue", 0);
        }

        setupAccountTypesList();
        // This click runs before any other setup of the balance. It sets accountCurrency to "BRL",
        // sets balanceSignal to 1 and attaches mBalanceTextWatcher, so it must come first.
        manual_account_segmented_plus_reais.performClick();
        // The watcher is attached by the click above, so for a fresh form this text goes through
        // onTextChanged and leaves mBalanceValue at 0. A restored form keeps its amount and gets
        // its saved segment back.
        if (savedInstanceState == null) {
            mBalanceEditText.setText(NumberFormatter.getStringForValueWithCents(0f));
        } else {
            // Case 1 is not listed because plus reais was just clicked above, and a missing key
            // defaults to 1, which lands on that same segment.
            switch (savedInstanceState.getInt("selectedSegmentedListener", 1)) {
                case 0:
                    manual_account_segmented_minus_reais.performClick();
                    break;
                case 2:
                    manual_account_segmented_minus_dollars.performClick();
                    break;
                case 3:
                    manual_account_segmented_plus_dollars.performClick();
                    break;
            }
        }
        // Only ids above 0 are looked up. Both 0, from missing arguments, and -2, the restore
        // default, skip loading.
        if (mStatementId > 0) {
            GBStatement storedStatement = mStatementController.getStatementById(mStatementId);
            // If the id no longer matches a stored statement, the form stays as a new-account
            // form.
            if (storedStatement != null) {
                isNewAccount = false;
                manualStatement = storedStatement;
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(manualStatement.getNameDecrypted());
                // fillFragment runs after the default segment click, so its own segment click
                // replaces that one. It also runs with the watcher attached, so setting the stored
                // value's text updates mBalanceValue to the amount without its sign. On a restored
                // edit form, the stored name and value replace the restored text.
                fillFragment(mTransactionController.hasTransactionsByStatementId(mStatementId));
            }
        }

        // This is attached only after fillFragment has run. When it fires with a different type,
        // it replaces the sign segment chosen from the stored value with one derived from the
        // type's group.
        setupAccountTypeSpinnerListener();

        return view;
    }

    private void setupAccountTypeSpinnerListener() {
        mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // get account selected
                GBStatementType statementType = mAdapter.getItem(position);
                // The previous id is kept so that a report of the type already chosen returns
                // early and leaves the sign segment alone. Example: editing a stored type 7
                // account, fillFragment sets 7, and the spinner reporting 7 changes nothing.
                int previousTypeId = mStatementTypeid;
                mStatementTypeid = statementType.getStid().intValue();
                if (mStatementTypeid == previousTypeId) {
                    return;
                }

                // Types of group 1 or 4 switch to minus reais, and any other group to plus reais.
                // Either way the currency returns to reais, even if a dollar segment was selected.
                // Example: picking a group 4 type while plus dollars shows 12.34 reformats the
                // field as a negative reais amount and sets balanceSignal to -1.
                if (statementType.getStatementTypeGroupId() == 1 || statementType.getStatementTypeGroupId() == 4) {
                    manual_account_segmented_minus_reais.performClick();
                } else {
                    manual_account_segmented_plus_reais.performClick();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupAdapter() {
        // The closed-spinner layout is passed as the row resource, so ArrayAdapter's getView
        // inflates it. The list comes from the controller and the adapter also keeps it as mItems.
        mAdapter = new AccountTypeAdapter(getContext(), R.layout.manual_transaction_recurrent_spinner_closed_layout, setupAccountTypesList());
        mAdapter.setDropDownViewResource(R.layout.manual_transaction_recurrent_spinner_layout);
        mAccountType.setAdapter(mAdapter);
    }

    private void setupFonts() {
        // Applies Roboto Regular to the inputs and the four segment labels. It needs the bound
        // views, so it runs after setupViews.
        FontUtils.setRobotoFont(getContext(), mAccountName, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getContext(), mBalanceEditText, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getContext(), mAccountType, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getContext(), manual_account_segmented_minus_reais_text_view, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getContext(), manual_account_segmented_plus_reais_text_view, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getContext(), manual_account_segmented_minus_dollars_text_view, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getContext(), manual_account_segmented_plus_dollars_text_view, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    private void setupViews(View view) {
        mAccountName = (EditText) view.findViewById(R.id.manual_account_name_edit_text);
        mBalanceEditText = (EditText) view.findViewById(R.id.manual_account_balance_value_edit_text);
        mAccountType = (AppCompatSpinner) view.findViewById(R.id.manual_account_type_spinner);
        manual_account_type_layout = (LinearLayout) view.findViewById(R.id.manual_account_type_layout);
        manual_account_segmented_minus_reais_text_view = (TextView) view.findViewById(R.id.manual_account_segmented_minus_reais_text_view);
        manual_account_segmented_plus_reais_text_view = (TextView) view.findViewById(R.id.manual_account_segmented_plus_reais_text_view);
        manual_account_segmented_minus_dollars_text_view = (TextView) view.findViewById(R.id.manual_account_segmented_minus_dollars_text_view);
        manual_account_segmented_plus_dollars_text_view = (TextView) view.findViewById(R.id.manual_account_segmented_plus_dollars_text_view);
        manual_account_segmented_minus_reais = (RelativeLayout) view.findViewById(R.id.manual_account_segmented_minus_reais);
        manual_account_segmented_plus_reais = (RelativeLayout) view.findViewById(R.id.manual_account_segmented_plus_reais);
        manual_account_segmented_minus_dollars = (RelativeLayout) view.findViewById(R.id.manual_account_segmented_minus_dollars);
        manual_account_segmented_plus_dollars = (RelativeLayout) view.findViewById(R.id.manual_account_segmented_plus_dollars);
    }

    private void setupListeners() {
        // Done hides the keyboard. Returning true consumes every editor action, including ones
        // other than Done, so the IME's default handling never runs for this field.
        mAccountName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(mAccountName);
                }
                return true;
            }
        });

        // Minus reais segment. All four segment listeners follow the same steps: set the currency
        // and segment index, drop focus, detach the watcher so their own setText calls do not
        // re-enter it, mark only their segment as selected, reformat the current text with their
        // sign, set balanceSignal and reattach the watcher.
        View.OnClickListener segmentedListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountCurrency = "BRL";
                selectedSegmentedListener = 0;

                // The segment index is set first, so if the field had focus, the focus listener
                // that fires here already formats mBalanceValue for this segment. The lines below
                // then reformat from the field's digits.
                hideKeyboard(mBalanceEditText);
                mBalanceEditText.clearFocus();

                mBalanceEditText.removeTextChangedListener(mBalanceTextWatcher);

                manual_account_segmented_minus_reais.setSelected(true);
                manual_account_segmented_minus_reais_text_view.setTextColor(getResources().getColor(R.color.app_branco));
                manual_account_segmented_plus_reais.setSelected(false);
                manual_account_segmented_plus_reais_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_minus_dollars.setSelected(false);
                manual_account_segmented_minus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_plus_dollars.setSelected(false);
                manual_account_segmented_plus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));

                String input = mBalanceEditText.getText().toString();
                if(!input.isEmpty()) {
                    try {
                        // Keeps only the digits and reads them as cents: text holding the digits
                        // 1234 gives 12.34, which is then shown through the negative formatter in
                        // red.
                        float inputFloat = Float.parseFloat(input.replaceAll("[-' 'USR$,.]",""))/100f;
                        mBalanceEditText.setTextColor(Color.RED);
                        mBalanceEditText.setText(String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(inputFloat)));
                    } catch (NumberFormatException ex) {
                        mBalanceEditText.setTextColor(Color.RED);
                        if(mBalanceValue == 0){
                            mBalanceEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(mBalanceValue)));
                        }else {
                            mBalanceEditText.setText(String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mBalanceValue)));
                        }
                    }
                }

                balanceSignal = -1;

                mBalanceEditText.addTextChangedListener(mBalanceTextWatcher);

            }
        };

        // Plus reais segment, the default that onCreateView clicks. It sets balanceSignal to 1 and
        // shows the amount without a sign in the primary text color.
        View.OnClickListener segmentedListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountCurrency = "BRL";
                selectedSegmentedListener = 1;

                hideKeyboard(mBalanceEditText);
                mBalanceEditText.clearFocus();

                mBalanceEditText.removeTextChangedListener(mBalanceTextWatcher);

                manual_account_segmented_minus_reais.setSelected(false);
                manual_account_segmented_minus_reais_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_plus_reais.setSelected(true);
                manual_account_segmented_plus_reais_text_view.setTextColor(getResources().getColor(R.color.app_branco));
                manual_account_segmented_minus_dollars.setSelected(false);
                manual_account_segmented_minus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_plus_dollars.setSelected(false);
                manual_account_segmented_plus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));

                String input = mBalanceEditText.getText().toString();
                if(!input.isEmpty()) {
                    try {
                        float inputFloat = Float.parseFloat(input.replaceAll("[-' 'USR$,.]",""))/100f;
                        mBalanceEditText.setTextColor(getResources().getColor(R.color.black_primary));
                        mBalanceEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(inputFloat)));
                    } catch (NumberFormatException ex) {
                        mBalanceEditText.setTextColor(getResources().getColor(R.color.black_primary));
                        // Fallback when the text has no digits: the previous amount is formatted
                        // with the negative formatter and its minus sign is stripped, which leaves
                        // a reais amount without a sign.
                        String stringValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mBalanceValue));
                        stringValue = stringValue.replaceAll("-","");
                        mBalanceEditText.setText(stringValue);
                    }
                }

                balanceSignal = 1;

                mBalanceEditText.addTextChangedListener(mBalanceTextWatcher);

            }
        };

        // Minus dollars segment. It formats with the currency formatter and makes the amount
        // negative before formatting, unlike the minus reais segment, which relies on the negative
        // formatter.
        View.OnClickListener segmentedListener3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountCurrency = "USD";
                selectedSegmentedListener = 2;

                hideKeyboard(mBalanceEditText);
                mBalanceEditText.clearFocus();

                mBalanceEditText.removeTextChangedListener(mBalanceTextWatcher);

                manual_account_segmented_minus_reais.setSelected(false);
                manual_account_segmented_minus_reais_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_plus_reais.setSelected(false);
                manual_account_segmented_plus_reais_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_minus_dollars.setSelected(true);
                manual_account_segmented_minus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_branco));
                manual_account_segmented_plus_dollars.setSelected(false);
                manual_account_segmented_plus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));

                String input = mBalanceEditText.getText().toString();
                if(!input.isEmpty()) {
                    try {
                        float inputFloat = Float.parseFloat(input.replaceAll("[-' 'USR$,.]",""))/100f;
                        // The parsed digits can never be negative, so any nonzero amount is
                        // flipped here, while 0 stays 0.
                        if(inputFloat > 0){
                            inputFloat = inputFloat*-1;
                        }
                        mBalanceEditText.setTextColor(Color.RED);
                        mBalanceEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(inputFloat, true)));
                    } catch (NumberFormatException ex) {
                        mBalanceEditText.setTextColor(Color.RED);
                        // The fallback negates mBalanceValue, which has no sign, so the amount
                        // shown is negative or zero.
                        mBalanceEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue*-1, true)));
                    }
                }

                balanceSignal = -1;

                mBalanceEditText.addTextChangedListener(mBalanceTextWatcher);

            }
        };

        // Plus dollars segment. It formats the amount without a sign through the currency
        // formatter, and its fallback strips any minus sign from the formatted previous value.
        View.OnClickListener segmentedListener4 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                accountCurrency = "USD";
                selectedSegmentedListener = 3;

                hideKeyboard(mBalanceEditText);
                mBalanceEditText.clearFocus();

                mBalanceEditText.removeTextChangedListener(mBalanceTextWatcher);

                manual_account_segmented_minus_reais.setSelected(false);
                manual_account_segmented_minus_reais_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_plus_reais.setSelected(false);
                manual_account_segmented_plus_reais_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_minus_dollars.setSelected(false);
                manual_account_segmented_minus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_texto_azul));
                manual_account_segmented_plus_dollars.setSelected(true);
                manual_account_segmented_plus_dollars_text_view.setTextColor(getResources().getColor(R.color.app_branco));

                String input = mBalanceEditText.getText().toString();
                if(!input.isEmpty()) {
                    try {
                        float inputFloat = Float.parseFloat(input.replaceAll("[-' 'USR$,.]",""))/100f;
                        mBalanceEditText.setTextColor(getResources().getColor(R.color.black_primary));
                        mBalanceEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(inputFloat, true)));
                    } catch (NumberFormatException ex) {
                        mBalanceEditText.setTextColor(getResources().getColor(R.color.black_primary));
                        String stringValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue, true));
                        stringValue = stringValue.replaceAll("-","");
                        mBalanceEditText.setText(stringValue);
                    }

                }

                balanceSignal = 1;

                mBalanceEditText.addTextChangedListener(mBalanceTextWatcher);

            }
        };

        manual_account_segmented_minus_reais.setOnClickListener(segmentedListener1);
        manual_account_segmented_plus_reais.setOnClickListener(segmentedListener2);
        manual_account_segmented_minus_dollars.setOnClickListener(segmentedListener3);
        manual_account_segmented_plus_dollars.setOnClickListener(segmentedListener4);

        // Reformats the balance on every edit. It detaches itself before calling setText, because
        // setText would call onTextChanged again and recurse, and it reattaches once the text has
        // been replaced.
        mBalanceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBalanceEditText.removeTextChangedListener(this);
                try {
                    double textEntered = 0;
                    String string = s.toString();
                    // Keeps only the digits, so the text reads as a count of cents. Example:
                    // typing 5 after a field showing 12,34 gives the digits 12345 and a value of
                    // 123.45, while deleting the last digit of 12,34 gives 123 and 1.23.
                    String cleanString = string.replaceAll("[-' 'USR$,.]", "");
                    try {
                        textEntered = Double.parseDouble(cleanString);
                    } catch (NumberFormatException ex) {
                    }
                    mBalanceValue = (float) (textEntered / 100f);

                    String formattedValue = NumberFormatter.getStringForValueWithCents((float) (textEntered / 100f));

                    switch (selectedSegmentedListener) {
                        case 0:
                            // Case 0 ignores balanceSignal and relies on the negative formatter.
                            // Case 2 multiplies by balanceSignal, which the minus dollars click
                            // has set to -1.
                            formattedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mBalanceValue * 1));
                            break;
                        case 1:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mBalanceValue));
                            break;
                        case 2:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue * balanceSignal, true));
                            break;
                        case 3:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue, true));
                            break;
                    }
                    mBalanceEditText.setText(formattedValue);
                    // Puts the cursor after the last character, so each new digit is appended at
                    // the end of the formatted text.
                    mBalanceEditText.setSelection(formattedValue.length());
                    mBalanceEditText.addTextChangedListener(this);
                } catch (Exception e) {
                    mBalanceEditText.removeTextChangedListener(this);
                    String formatedValue = "";

                    switch (selectedSegmentedListener) {
                        case 0:
                            float negativeValue = mBalanceValue;
                            if (negativeValue > 0) {
                                negativeValue = negativeValue * -1;
                            }
                            formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(negativeValue));
                            break;
                        case 1:
                            formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mBalanceValue));
                            break;
                        case 2:
                            float negativeValueCurrency = mBalanceValue;
                            if (negativeValueCurrency > 0) {
                                negativeValueCurrency = negativeValueCurrency * -1;
                            }
                            formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(negativeValueCurrency, true));
                            break;
                        case 3:
                            formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue, true));
                            break;
                    }
                    mBalanceEditText.setText(formatedValue);
                    mBalanceEditText.addTextChangedListener(this);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // On Done, recomputes mBalanceValue from the field's digits and rewrites the text for the
        // current segment with the watcher detached, then hides the keyboard. The length check
        // skips the parsing for an empty field, and returning true consumes every editor action.
        mBalanceEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.getText().toString().length() > 0) {
                        String string = v.getText().toString();
                        String cleanString = string.replaceAll("[-' 'USR$,.]", "");
                        mBalanceValue = Float.parseFloat(cleanString) / 100f;
                        mBalanceEditText.removeTextChangedListener(mBalanceTextWatcher);
                        String formatedValue = "";

                        switch (selectedSegmentedListener) {
                            case 0:
                                float negativeValue = mBalanceValue;
                                if (negativeValue > 0) {
                                    negativeValue = negativeValue * -1;
                                }
                                formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(negativeValue));
                                break;
                            case 1:
                                formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mBalanceValue));
                                break;
                            case 2:
                                float negativeValueCurrency = mBalanceValue;
                                if (negativeValueCurrency > 0) {
                                    negativeValueCurrency = negativeValueCurrency * -1;
                                }
                                formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(negativeValueCurrency, true));
                                break;
                            case 3:
                                formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue, true));
                                break;
                        }
                        mBalanceEditText.setText(formatedValue);
                        mBalanceEditText.addTextChangedListener(mBalanceTextWatcher);
                    }
                    // hideKeyboard clears the balance field's focus, which fires the focus
                    // listener and formats the text once more from mBalanceValue.
                    hideKeyboard(mBalanceEditText);
                    mAccountName.clearFocus();
                }

                return true;
            }
        });

        // On both losing and gaining focus, the text is rebuilt from mBalanceValue for the current
        // segment with the watcher detached, so a focus change never changes the amount. Only
        // gaining focus also moves the cursor to the end and toggles the soft keyboard with
        // SHOW_FORCED.
        mBalanceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText view = (EditText) v;
                if (!hasFocus) {
                    view.removeTextChangedListener(mBalanceTextWatcher);
                    String formattedValue = "";
                    switch (selectedSegmentedListener) {
                        case 0:
                            formattedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mBalanceValue));
                            break;
                        case 1:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mBalanceValue));
                            break;
                        case 2:
                            // Minus dollars negates the amount, which has no sign, before the
                            // currency formatter, matching the segment click.
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue * -1, true));
                            break;
                        case 3:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue, true));
                            break;
                    }
                    view.setText(formattedValue);
                    view.addTextChangedListener(mBalanceTextWatcher);
                } else {
                    view.removeTextChangedListener(mBalanceTextWatcher);
                    String formattedValue = "";
                    switch (selectedSegmentedListener) {
                        case 0:
                            formattedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mBalanceValue));
                            break;
                        case 1:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mBalanceValue));
                            break;
                        case 2:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue * -1, true));
                            break;
                        case 3:
                            formattedValue = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mBalanceValue, true));
                            break;
                    }
                    view.setText(formattedValue);
                    view.setSelection(view.getText().length());

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    view.addTextChangedListener(mBalanceTextWatcher);
                }

            }
        });

        // Makes the whole type row open the spinner's dropdown, not just the spinner itself.
        manual_account_type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountType.performClick();
            }
        });
    }


    /**
     * Returns every statement type in the controller's order, which becomes the spinner's row
     * order.
     */
    private List<GBStatementType> setupAccountTypesList() {

        return mStatementController.getAllStatementType();
    }

    /**
     * Call before saving. It is read only in the add-account success callback, where it chooses
     * the signup analytics event over the settings one.
     */
    public void setFromSignup(boolean isFromSignup) {
        this.isFromSignup = isFromSignup;
    }

    public void setFromSignupNoBank(boolean isFromSignupNoBank) {}

    /**
     * Copies a stored statement into the form: name, balance text, type id, spinner position, and
     * the segment for its sign and currency. With hasTransactions true, the balance field and all
     * four segments are disabled, leaving only the name and type editable.
     */
    private void fillFragment(boolean hasTransactions) {
        // fill text fields
        mAccountName.setText(manualStatement.getNameDecrypted());
        float value = manualStatement.getValue();
        // With the watcher attached, this setText also sets mBalanceValue to the stored value
        // without its sign. The segment click below then rewrites the text with the right sign.
        mBalanceEditText.setText("" + NumberFormatter.getStringForValueWithCents(value));
        mStatementTypeid = (int) (manualStatement.getStatementTypeId() + 0);
        // adapter
        AccountTypeAdapter adapter = ((AccountTypeAdapter) mAccountType.getAdapter());

        String statementName = manualStatement.getStatementType().getNameDecrypted();

        // The spinner row is found by matching decrypted type names. With no match, the spinner
        // keeps its current row while mStatementTypeid still holds the stored type.
        int currentPosition = adapter.getItemByText(statementName);

        if (currentPosition > -1) {
            // Passing false selects the row without animating the change.
            mAccountType.setSelection(currentPosition, false);
        }

        // value
        // The segment follows the stored currency; a statement stored without one is in reais.
        boolean storedInReais = !"USD".equals(manualStatement.getCurrencyDecrypted());
        if (value > 0) {
            // A value of zero or below picks a minus segment.
            if (storedInReais) {
                manual_account_segmented_plus_reais.performClick();
            } else {
                manual_account_segmented_plus_dollars.performClick();
            }
        } else {
            if (storedInReais) {
                manual_account_segmented_minus_reais.performClick();
            } else {
                manual_account_segmented_minus_dollars.performClick();
            }
        }

        if (hasTransactions) {
            manual_account_segmented_plus_reais.setEnabled(false);
            manual_account_segmented_minus_reais.setEnabled(false);
            manual_account_segmented_minus_dollars.setEnabled(false);
            manual_account_segmented_plus_dollars.setEnabled(false);
            mBalanceEditText.setEnabled(false);
        }
    }

    /**
     * Hides the soft keyboard using the field's window token and drops the field's focus. For the
     * balance field, dropping focus triggers its focus listener.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Called by the host to save. The checks run in order: a non-empty name, a chosen type, then a
     * name not used by another manual statement; the first one that fails shows a dialog and
     * nothing is sent. manualStatement is updated in memory before the request, so after a failed
     * request those changes remain on it while the form stays open.
     */
    public void saveInfo() {
        List<GBStatement> statementList = mStatementController.getManualStatements();

        if (!TextUtils.isEmpty(mAccountName.getText().toString())) {
            // validates that there is an option chosen
            String name = mAccountName.getText().toString();
            if (mStatementTypeid != -2) {
                boolean sameName = false;
                for (GBStatement manual : statementList) {
                    // The name comparison is exact and case-sensitive. The statement being edited
                    // is skipped by its sid, so an account may keep its own name.
                    if (manual.getNameDecrypted().equals(name) && !manual.getSid().equals(manualStatement.getSid())) {
                        sameName = true;
                    }
                }
                // Both new and existing accounts are blocked on a repeated name.
                if (!sameName) { //Not the same name
                    // set info
                    manualStatement.setNameEncrypted(name);
                    manualStatement.setStatementTypeId((long) mStatementTypeid);
                    // The sign is applied only here. Example: mBalanceValue 12.34 with a minus
                    // segment, where balanceSignal is -1, stores -12.34, and the same amount with
                    // a plus segment stores 12.34.
                    manualStatement.setValue(mBalanceValue * balanceSignal);
                    // The currency comes from the last segment click: BRL for reais, USD for
                    // dollars.
                    manualStatement.setCurrencyEncrypted(accountCurrency);
                    // inicia a chamada API
                    apiDialog = LoadingView.createDialog(getActivity(), "Aguarde", getString(R.string.progress_sync_dialog_message));
                    // The loading dialog stays up until finishAPICall. The failure callbacks close
                    // it and show a toast.
                    apiDialog.show();
                    StatementsAPIClient statementsAPIClient = new StatementsAPIClient(getActivity());
                    if (isNewAccount) {
                        // adiciona o novo statement via API
                        statementsAPIClient.addStatement(spiceManager, manualStatement, new RequestListener<AccountResponse>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                apiDialog.dismiss();
                                Toast.makeText(getActivity(), R.string.add_manual_statement_default_error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRequestSuccess(AccountResponse accountResponse) {

                                // get selected account type
                                AccountTypeAdapter adapter = ((AccountTypeAdapter) mAccountType.getAdapter());
                                // Reads the type name from the spinner's current row for the
                                // analytics properties logged below.
                                String selectedAccountType = adapter.getItem(mAccountType.getSelectedItemPosition()).getNameDecrypted();

                                if (isFromSignup) {
                                    // analytics from signup
                                    HashMap<String,String> p = new HashMap<>();
                                    p.put("Tipo da conta",selectedAccountType);
                                    p.put("fb_mobile_add_to_wishlist","1");
                                    mAnalytics.logAction("Adicionou conta manual no cadastro","Configurações","Adicionou conta manual no cadastro",p,true);
                                } else {
                                    // analytics from settings
                                    HashMap<String,String> p = new HashMap<>();
                                    p.put("Tipo da conta",selectedAccountType);
                                    mAnalytics.logAction("Adicionou conta manual","Configurações","Adicionou conta manual",p);
                                }
                                // works on or from signup
                                mAnalytics.getMixPanel().getPeople().set("Completou conexão manual", 1);
                                mAnalytics.logAction("Completou conexão manual","Configurações","Completou conexão manual");
                                mAnalytics.getMixPanel().getPeople().set("cadastro manual - tipo de conta", selectedAccountType);
                                finishAPICall();
                            }
                        });
                    } else {
                        // Updates the existing statement. On success it finishes the same way as
                        // an add, but logs no analytics.
                        statementsAPIClient.updateManualStatement(spiceManager, manualStatement, new RequestListener<BasicResponse>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                apiDialog.dismiss();
                                Toast.makeText(getActivity(), R.string.add_manual_statement_default_error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onRequestSuccess(BasicResponse basicResponse) {

                                finishAPICall();
                            }
                        });
                    }
                } else {    //Repeated name
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.app_name)
                            .positiveText(R.string.ok_label)
                            .positiveColorRes(R.color.app_texto_azul)
                            .content("Já existe uma conta ou cartão com esse nome.")
                            .contentLineSpacing(1.6f)
                            .build()
                            .show();

                }
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.app_name)
                        .positiveText(R.string.ok_label)
                        .positiveColorRes(R.color.app_texto_azul)
                        .content("Por favor, escolha o tipo da conta")
                        .contentLineSpacing(1.6f)
                        .build()
                        .show();
            }
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.app_name)
                    .positiveText(R.string.ok_label)
                    .positiveColorRes(R.color.app_texto_azul)
                    .content("Por favor, preencha o nome da conta")
                    .contentLineSpacing(1.6f)
                    .build()
                    .show();
        }

    }

    /**
     * Closes the loading dialog, posts the account update event, then reports RESULT_OK to the
     * calling activity and finishes it.
     * The dialog must be dismissed before finish.
     */
    private void finishAPICall() {
        // dismiss dialog
        apiDialog.dismiss();
        EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Looks up the type by id and returns its group's decrypted name, or an empty string when the
     * type has no group. The type is fetched a second time to read that name.
     */
    public String getStatementTypeGroupString(Long statementTypeid) {
        GBStatementTypeGroup gbStatementTypeGroup = mStatementController.getStatementType(statementTypeid).getStatementTypeGroup();
        if (gbStatementTypeGroup != null) {
            return mStatementController.getStatementType(statementTypeid.longValue()).getStatementTypeGroup().getNameDecrypted();
        } else return "";
    }

    /**
     * Sets the id to edit without using arguments. It only matters if called before onCreateView
     * reads mStatementId, and an id in the arguments replaces it if onCreate runs afterwards.
     */
    public void setStatementId(long statementId) {
        mStatementId = statementId;
    }

    /**
     * ArrayAdapter that shows each type by its decrypted name instead of toString, with separate
     * text colors for the closed spinner and its dropdown. It keeps its own reference to the list
     * for the count, the item and the name lookups.
     */
    private class AccountTypeAdapter extends ArrayAdapter<GBStatementType> {

        private final Context mContext;
        private final List<GBStatementType> mItems;

        private AccountTypeAdapter(Context context, int textViewResourceId, List<GBStatementType> items) {
            super(context, textViewResourceId, items);
            mContext = context;
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public GBStatementType getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, since the types are shown in list order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter builds the row from the layout given to the constructor and fills it
            // from toString. The text is then replaced with the decrypted name and restyled, so
            // the row must contain android.R.id.text1.
            View view = super.getView(position, convertView, parent);
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.manual_transaction_recurrent_spinner_closed_layout, parent, false);
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(mContext.getResources().getColor(R.color.black_primary));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            textView.setText(getItem(position).getNameDecrypted());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows come from the resource set by setDropDownViewResource and use the
            // secondary text color, while the closed view uses the primary one.
            View view = super.getDropDownView(position, convertView, parent);
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.manual_transaction_recurrent_spinner_layout, parent, false);
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(mContext.getResources().getColor(R.color.black_secondary));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            textView.setText(getItem(position).getNameDecrypted());
            return view;
        }

        /**
         * Linear search by decrypted name that returns the first matching index, so of two types
         * with the same name the earlier one wins. It returns -1 when nothing matches.
         */
        public int getItemByText(String selectedStatement) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getNameDecrypted().equals(selectedStatement)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
