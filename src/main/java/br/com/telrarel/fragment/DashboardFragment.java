/*
 * Hosts the dashboard screen: it inflates the layout, puts one DashboardFragmentItem child into
 * the dashboard container and wires a floating action menu with three buttons. The DashboardModel
 * lives in a field. It is saved to and restored from the instance-state bundle under "model", and
 * it is passed down to the child whenever it is set. Each button closes the menu and then, after
 * FAB_CLOSE_DELAY, logs an analytics action and starts an activity. The host activity must be a
 * MainActivity, because onCreateView casts to it.
 */
package br.com.telrarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.activity.MainActivity;
import br.com.telrarel.activity.ManualAccountActivity;
import br.com.telrarel.activity.ManualTransactionDetailsActivity;
import br.com.telrarel.activity.PlanningActivity;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.DashboardModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.RunOnUIThread;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.Calendar;
import java.util.List;

public class DashboardFragment extends SliderFragment {
    private DashboardModel mDashboardModel;
    /**
     * Null until the first onCreateView, then kept for the life of this fragment instance so that
     * later view rebuilds reuse it.
     */
    DashboardFragmentItem childFragment;
    /**
     * Delay handed to RunOnUIThread.runDelayed in each button listener, so the menu close started
     * just before it runs ahead of the analytics log and the activity start.
     */
    private static final long FAB_CLOSE_DELAY = 350L;

    // Menu de ações
    private FloatingActionMenu mFab;
    private FloatingActionButton mFabButtonAccount;
    private FloatingActionButton mFabButtonBudget;
    private FloatingActionButton mFabButtonTransaction;

    private View mRootView;
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model is restored only when the fragment is recreated with saved state; otherwise
        // the field keeps whatever setDashboardModel stored earlier.
        if (savedInstanceState != null) {
            mDashboardModel = (DashboardModel) savedInstanceState.getSerializable("model");
        }
        mRootView = inflater.inflate(R.layout.fragment_dashboard,
                container, false);

        // Throws ClassCastException if the host activity is not a MainActivity.
        activity = (MainActivity) getActivity();
        // The child is created once per fragment instance. When the view is rebuilt, the existing
        // child is kept and reattached so its view goes into the new container.
        if (childFragment == null) {
            childFragment = new DashboardFragmentItem();
            childFragment.setSliderListener(mSliderListener);
            childFragment.setArgs(activity, this);
            // The transaction goes through the activity's fragment manager, and commit is
            // asynchronous, so the model below reaches the child before its view exists.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dashboard_fragment_container, childFragment)
                    .commit();
            childFragment.setDashboardModel(mDashboardModel);
        } else {
            // Detaching and attaching in one transaction makes the existing child rebuild its
            // view.
            activity.getSupportFragmentManager().beginTransaction()
                    .detach(childFragment)
                    .attach(childFragment)
                    .commit();
        }

        // setupViews must run first, because the listeners use the buttons it looks up; the
        // reverse order would throw NullPointerException.
        setupViews();
        setupListeners();

        return mRootView;
    }

    public DashboardModel getDashboardModel() { return mDashboardModel; }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "model" key that onCreateView reads, so DashboardModel must be
        // Serializable.
        outState.putSerializable("model", mDashboardModel);
    }

    /**
     * If the child does not exist yet, the stored model is handed to it when onCreateView first
     * creates it.
     */
    public void setDashboardModel(DashboardModel dashboardModel) {
        mDashboardModel = dashboardModel;
        if (childFragment != null) {
            childFragment.setDashboardModel(dashboardModel);
        }
    }

    public DashboardFragmentItem getCurrentItem() {
        return childFragment;
    }

    private void setupViews() {
        mFab = (FloatingActionMenu) mRootView.findViewById(R.id.dashboard_tab);
        mFab.setClosedOnTouchOutside(true);

        // All three buttons are looked up inside the menu view, not the root view.
        mFabButtonAccount = (FloatingActionButton) mFab.findViewById(R.id.dash_fab_add_account);
        mFabButtonBudget = (FloatingActionButton) mFab.findViewById(R.id.dash_fab_add_budget);
        mFabButtonTransaction = (FloatingActionButton) mFab.findViewById(R.id.dash_fab_add_transaction);
    }

    private void setupListeners() {
        mFabButtonTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener follows the same steps: close the menu with animation, then log
                // and navigate after the delay.
                mFab.close(true);

                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        Analytics.getSharedInstance(activity).logAction("Clicou adicionar transa\u00e7\u00e3o manual no dashboard",
                                "Dashboard",
                                "Tentou clicar",
                                null);
                        startManualTransactionDetailActivity();
                    }
                }, FAB_CLOSE_DELAY);
            }
        });


        mFabButtonAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFab.close(true);

                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        Analytics.getSharedInstance(activity).logAction("Clicou adicionar conta manual no dashboard",
                                "Dashboard",
                                "Tentou clicar",
                                null);
                        startBankListActivity();
                    }
                }, FAB_CLOSE_DELAY);
            }
        });

        mFabButtonBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFab.close(true);

                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        Analytics.getSharedInstance(activity).logAction("Clicou adicionar planejamentp no dashboard",
                                "Dashboard",
                                "Tentou clicar",
                                null);
                        startPlanningActivity();
                    }
                }, FAB_CLOSE_DELAY);
            }
        });
    }

    private void startPlanningActivity() {
        Intent i = new Intent(getActivity(), PlanningActivity.class);
        // The "ADD" flag set to true asks PlanningActivity to open in add mode.
        i.putExtra("ADD", true);
        startActivity(i);
    }

    private void startBankListActivity() {
        Intent i = new Intent(getActivity(), BankListActivity.class);
        i.putExtra("ORIGIN", "ORIGIN_DASHBOARD");
        startActivity(i);
    }

    /**
     * Returns false after closing an open menu and true otherwise, including when setupViews has
     * not run and mFab is null.
     */
    public boolean onBackPressed() {
        if (mFab != null && mFab.isOpened()) {
            mFab.close(true);
            return false;
        }
        return true;
    }

    private void startManualTransactionDetailActivity() {
        StatementController statementController = new StatementController(getActivity());
        List<GBStatement> manualStatements = statementController.getManualStatements();

        // A null or empty list of manual statements means there is no manual account yet, so a
        // dialog offers to create one instead of opening the transaction screen.
        if (manualStatements == null || (manualStatements != null && manualStatements.size() == 0)) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.app_name)
                    .content(R.string.create_manual_statement_warning)
                    .positiveText("Criar conta")
                    .negativeText("Cancelar")
                    .positiveColorRes(R.color.app_texto_azul)
                    .negativeColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent i = new Intent(getActivity(), ManualAccountActivity.class);
                            // Started through the activity's startActivityForResult, so the result
                            // with this request code goes to the activity, not to this fragment.
                            getActivity().startActivityForResult(i, ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Intent i = new Intent(getActivity(), ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            // The month number is derived from the current device calendar through
            // Commons.getServerMonthNumber.
            i.putExtra("CURRENT_SERVER_MONTH", Commons.getServerMonthNumber(Calendar.getInstance()));
            startActivity(i);
        }
    }

    /**
     * Does nothing when the view has not been set up yet.
     */
    public void closeFab() {
        if (mFab != null) {
            mFab.close(true);
        }
    }
}
