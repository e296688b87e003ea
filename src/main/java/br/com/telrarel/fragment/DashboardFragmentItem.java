/*
 * Shows one page of a dashboard: a scroll view of cards such as income and outcome, spending
 * chart, planning, wellness score, statements, accounts summary, token, goal, featured and
 * marketplace, wrapped in a pull-to-refresh layout. A DashboardModel, passed in through
 * setDashboardModel or restored from saved state, drives updateViews. That method either reports a
 * failed request, blocks behind a lock-screen dialog, or runs every card setup. Each setup reads
 * its card model for the selected month, creates a child fragment into the card container the
 * first time it is needed, and shows or hides the card. The host activity must implement
 * DashboardFragmentListener, which receives refresh, account-update and error-fixing requests,
 * while child cards call back through the listener interfaces this class implements.
 */
package br.com.telrarel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import br.com.telrarel.R;
import br.com.telrarel.activity.AccountListActivity;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.activity.GastosPorCategoriaActivity;
import br.com.telrarel.activity.MainActivity;
import br.com.telrarel.activity.PlanningActivity;
import br.com.telrarel.activity.TransactionsActivity;
import br.com.telrarel.activity.TutorialYoutubeActivity;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.activity.WellnessScoreActivity;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TermsController;
import br.com.telrarel.fragment.card.AccountsSummaryDashboardFragment;
import br.com.telrarel.fragment.card.FeatureDashboardFragment;
import br.com.telrarel.fragment.card.InOutDashboardFragment;
import br.com.telrarel.fragment.card.MarketplaceDashboardFragment;
import br.com.telrarel.fragment.card.NoTransactionDashboardFragment;
import br.com.telrarel.fragment.card.PlanningDashboardFragment;
import br.com.telrarel.fragment.card.SpendingChartDashboardFragment;
import br.com.telrarel.fragment.card.TransactionDashboardFragment;
import br.com.telrarel.fragment.card.WellnessScoreDashboardFragment;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBContract;
import br.com.telrarel.gen.GBDashboardFeature;
import br.com.telrarel.model.DashboardModel;
import br.com.telrarel.model.card.AccountsSummaryCardModel;
import br.com.telrarel.model.card.FeatureCardModel;
import br.com.telrarel.model.card.InOutCardModel;
import br.com.telrarel.model.card.MarketplaceCardModel;
import br.com.telrarel.model.card.NoTransactionsCardModel;
import br.com.telrarel.model.card.PlanningCardModel;
import br.com.telrarel.model.card.SpendingChartCardModel;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.model.card.WellnessScoreCardModel;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.supplier.DashboardSupplier;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.LockScreenDialogInfo;
import br.com.telrarel.util.MeasureHelper;
import br.com.telrarel.util.UpdateFeedbackInfo;
import br.com.telrarel.util.WellnessScoreEvent;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Implements the child-card listener interfaces so the goal, accounts-summary, feature and
 * spending-chart fragments can call straight back into this page.
 */
public class DashboardFragmentItem extends SliderFragment
        implements GoalDashboardFragment.GoalDashboardListener,
        AccountsSummaryDashboardFragment.onItemClickListenerAccountSummary,
        FeatureDashboardFragment.FeatureCardListener,
        SpendingChartDashboardFragment.SpendingChartCardListener {
    /**
     * Stops startChartsActivity from launching the chart screen twice: set true when a launch
     * starts and cleared in onResume once this page is shown again.
     */
    private boolean inTransition = false;

    /**
     * Vertical container holding the cards in display order; adjustPlanningCardPosition and
     * adjustFeatureCardPosition take cards out of it and put them back at computed child indices.
     */
    @Bind(R.id.dashboard_main_layout) LinearLayout mMainLayout;

    @Bind(R.id.fragment_dashboard_incentive_statement) Button mIncentiveStatement;
    @Bind(R.id.fragment_dashboard_terms_accept) Button mTermsAcceptButton;
    @Bind(R.id.fragment_dashboard_entenda) Button mEntendaAppButton;
    @Bind(R.id.fragment_dashboard_month_name) TextView mMonthName;
    @Bind(R.id.dashboard_card_view_feature) CardView mFeaturedCardView;
    @Bind(R.id.dashboard_card_view_marketplace) CardView mMarketplaceCardView;
    @Bind(R.id.dashboard_card_view_wellness_score) CardView mWellnessScoreCardView;
    @Bind(R.id.dashboard_card_view_spent_by_category) CardView mSpentByCategoryCardView;
    @Bind(R.id.dashboard_card_view_statements) CardView mStatementsCardView;
    @Bind(R.id.dashboard_tutorial_card_view) CardView mEntendaAppCardView;
    @Bind(R.id.fragment_dashboard_month_name_layout) RelativeLayout mMonthLayout;
    @Bind(R.id.dashboard_terms_webview) WebView mTermsWebview;
    @Bind(R.id.dashboard_card_view_planning) CardView mPlanningCardView;
    @Bind(R.id.dashboard_card_view_accounts) CardView mAccountsSummaryCardView;
    @Bind(R.id.dashboard_card_view_connection_incentive) CardView mConnectionIncentiveCardView;
    @Bind(R.id.dashboard_card_view_no_transactions_message) CardView mNoTransactionsMessageCardView;
    @Bind(R.id.dashboard_card_view_terms) CardView mTermsCardView;
    @Bind(R.id.dashboard_card_view_inout_status) CardView mInOutCardView;
    @Bind(R.id.dashboard_last_updated_text_view) TextSwitcher mLastUpdatedMessage;
    @Bind(R.id.dashboard_last_updated_layout) LinearLayout mLastUpdatedLayout;
    @Bind(R.id.dashboard_footer_layout) LinearLayout mFooterLayout;
    @Bind(R.id.dashboard_card_view_goal) CardView mGoalCardView;
    @Bind(R.id.dashboard_card_view_token) LinearLayout mTokenCardView;

    /**
     * The attached context, cast in onAttach; updateViews, the refresh handler and the dialog
     * buttons call it without a null check.
     */
    private DashboardFragmentListener mListener;
    private DashboardSupplier mDashboardSupplier;
    private SpendingChartDashboardFragment mGraphFragment;
    private InOutDashboardFragment mInOutFragment;
    private TransactionDashboardFragment mTransactionsFragment;
    private WellnessScoreDashboardFragment mWellnessFragment;
    private PlanningDashboardFragment mPlanningFragment;
    private AccountsSummaryDashboardFragment mSummaryDashboardFragment;
    private TokenDashboardFragment mTokenFragment;
    private GoalDashboardFragment mGoalFragment;
    private NoTransactionDashboardFragment mNoTransactionFragment;
    private FeatureDashboardFragment mFeatureFragment;
    private MarketplaceDashboardFragment mMarketplaceFragment;

    private PlanningController mPlanningController;
    private StatementController mStatementController;
    private DashboardModel mDashboardModel;

    /**
     * Built anew on each onCreateView around rootView and returned as the fragment's view, so it
     * is null until the first onCreateView.
     */
    private GBSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set only through setArgs; while it is still null, onCreateView skips the early
     * spending-chart setup.
     */
    private DashboardFragment parentFragment;
    /**
     * Kept across view recreation so the inflated layout and its cards are reused; onCreateView
     * detaches it from its previous parent before wrapping it again.
     */
    private View rootView;

    private MaterialDialog mErrorAtStatementDialog;

    private ProgressDialog mLockScreenDialog;

    private Analytics mAnalytics;

    /**
     * The model comes from the "model" saved-state entry when there is one, otherwise from a new
     * empty DashboardModel. Later methods therefore read mDashboardModel without a null check
     * unless setDashboardModel passes null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlanningController = new PlanningController(getActivity());
        mStatementController = new StatementController(getActivity());
        mDashboardSupplier = new DashboardSupplier(getActivity());
        mAnalytics = Analytics.getSharedInstance(getActivity());

        if (savedInstanceState != null) {
            mDashboardModel = (DashboardModel) savedInstanceState.getSerializable("model");
        }

        if (mDashboardModel == null) {
            mDashboardModel = new DashboardModel();
        }
    }

    /**
     * Order matters: rootView must exist before it is wrapped in the refresh layout, and fields
     * must be bound before the ripple, click, listener and card steps, because all of those read
     * the bound views.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard_view_pager_item, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        setupSwipeRefreshLayout(container);
        ButterKnife.bind(this, rootView);
        setRippleTouchFeedback();
        setClickableViews();
        setListeners();
        setNoTransactionCard();
        if (parentFragment != null) {
            setupDashboardGraph();
        }
        // Posted to the view's message queue, so these steps run on the main thread after
        // onCreateView returns. The incentive and accounts-summary cards are set up only when some
        // statement exists.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                setupIncomeOutcome();
                if (mStatementController.hasStatement()) {
                    setupIncentivo();
                    setupAccountsSummary();
                }
            }
        });

        setupEnableEntendaAppEnable();

        buildAccountErrorDialog();

        setupTextSwitchers();

        // Always true after onCreate unless setDashboardModel was called with null; it fills the
        // cards from any model received before the view existed.
        if (mDashboardModel != null) {
            updateViews();
        }

        // The refresh layout, not rootView, is handed to the framework as the fragment's view.
        return mSwipeRefreshLayout;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "model" key that onCreate reads back, so the model survives
        // recreation only as far as its serialized form does.
        outState.putSerializable("model", mDashboardModel);
    }

    /**
     * Featured and marketplace cards are re-checked on every resume. Clearing inTransition
     * re-enables the chart launch after returning from the chart screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupFeaturedCard();
        setupMarketplaceCard();
        setupEnableEntendaAppEnable();
        setInTransition(false);
    }

    /**
     * Fails at once, with a ClassCastException naming the context, when the host does not
     * implement DashboardFragmentListener, instead of failing later on the first listener call.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            mListener = (DashboardFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DashboardFragmentListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 123 and RESULT_OK records acceptance of the terms.
        // manualAcceptTerms gets the host's spice manager, which requires the host to be a
        // MainActivity, along with a callback that re-runs setTerms; acceptTerms is then called
        // directly.
        if (requestCode == 123
                && resultCode == Activity.RESULT_OK) {
            TermsController controller = new TermsController(getActivity());
            TermsController.OnUpdateTerms onUpdateTerms = new TermsController.OnUpdateTerms() {
                @Override
                public void updateTermsVisibility(boolean visible) {
                    setTerms();
                }
            };
            controller.manualAcceptTerms(((MainActivity) getActivity()).getSpiceManager(), onUpdateTerms);
            controller.acceptTerms();
        } else if (requestCode == MainActivity.ENTENDA_APP_RESULT_ACTION
                && resultCode == Activity.RESULT_OK) {
            setupEnableEntendaAppEnable();
        }
    }

    /**
     * Replaces the model. Views are refreshed only while the fragment has an activity; otherwise
     * onCreateView applies the stored model when the view is built.
     */
    public void setDashboardModel(DashboardModel dashboardModel) {
        mDashboardModel = dashboardModel;

        if (getActivity() != null) {
            updateViews();
        }
    }

    /**
     * Takes one of three paths. A failed request shows a toast, keeps the last-updated text,
     * re-enables pull-to-refresh and ends the dashboard measure. A pending lock-screen dialog is
     * shown, and the cards are left untouched. Otherwise every card is set up. The progress bar
     * and the month name are updated on all three paths.
     */
    private void updateViews() {
        if (mDashboardModel.isRequestFailed()) {
            Toast.makeText(getActivity(), R.string.no_internet_connection_error,
                    Toast.LENGTH_LONG).show();
            setLastUpdatedMessage();
            setSwipeRefreshLayoutEnable(true);
            MeasureHelper.getInstance().endMeasure(getContext(), MeasureHelper.MeasureType.DASHBOARD);
        } else if (mDashboardModel.getLockScreenDialogInfo() != null) {
            showLockScreenDialog();
        } else {
            setupPlanningCard();
            setupWellnessScoreCard();
            setupDashboardGraph();
            setupIncomeOutcome();
            setupFeaturedCard();
            setupMarketplaceCard();
            setupTransactionsCard();

            // The success path closes any lock-screen dialog left from an earlier model that had
            // dialog info.
            dismissLockScreenDialog();
            setNoTransactionCard();

            setupGoalCard();

            setupEnableEntendaAppEnable();

            setupAccountsSummary();

            // While accounts are still updating, the switcher shows the progress message and
            // pull-to-refresh keeps its current state; the last-updated text and the refresh
            // re-enable wait for a model whose update has finished.
            if (!mDashboardModel.isUpdatingAccounts()) {
                setLastUpdatedMessage();
                setSwipeRefreshLayoutEnable(true);
            } else {
                setUpdateAccountProgressMessage();
            }
            setupTokenCard();
            setTerms();
            // Ends the dashboard measure and the first-load measure in a single call.
            MeasureHelper.getInstance().endMeasure(
                    getContext(), MeasureHelper.MeasureType.DASHBOARD, MeasureHelper.MeasureType.FIRST_LOAD);
        }

        // DASHBOARD_FULL ends only once no account update is running, on any of the three paths,
        // so it covers the whole update cycle.
        if (mDashboardModel.isUpdatingAccounts()) {
            mListener.setProgressBarVisibility(View.VISIBLE);
        } else {
            mListener.setProgressBarVisibility(View.GONE);
            MeasureHelper.getInstance().endMeasure(getContext(), MeasureHelper.MeasureType.DASHBOARD_FULL);
        }

        setMonthName();
    }

    /**
     * The factory builds the switcher's child TextViews, centered at size 14. setText then slides
     * the old text out to the right and the new text in from the left. This must run before
     * setLastUpdatedMessage, which casts the current child to TextView.
     */
    private void setupTextSwitchers() {
        mLastUpdatedMessage.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(getActivity());
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(14);
                return myText;
            }
        });

        // Declare the in and out animations and initialize them
        Animation in = AnimationUtils.loadAnimation(getActivity(),android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(getActivity(),android.R.anim.slide_out_right);

        // set the animation type of textSwitcher
        mLastUpdatedMessage.setInAnimation(in);
        mLastUpdatedMessage.setOutAnimation(out);
    }

    /**
     * Changes the text only when the model's message is non-empty and differs from the one on
     * screen, so repeated models with the same text don't replay the slide. A null or empty
     * message leaves both the text and the layout's visibility unchanged.
     */
    private void setLastUpdatedMessage() {
        String lastUpdatedMessage = mDashboardModel.getLastUpdatedMessage();
        String currentText = ((TextView) mLastUpdatedMessage.getCurrentView()).getText().toString();

        if (lastUpdatedMessage != null && !lastUpdatedMessage.isEmpty() && !lastUpdatedMessage.equals(currentText)) {
            mLastUpdatedLayout.setVisibility(View.VISIBLE);
            mLastUpdatedMessage.setText(lastUpdatedMessage);
        }
    }

    /**
     * Unlike setLastUpdatedMessage, sets the text with no comparison and leaves the visibility of
     * mLastUpdatedLayout alone.
     */
    private void setUpdateAccountProgressMessage(){
        mLastUpdatedMessage.setText(mDashboardModel.getMessageUpdatedAccounts());
    }

    /**
     * Built once per onCreateView with empty content; showStatementErrorDialog fills in the
     * message before showing it. Both buttons re-enable pull-to-refresh and hide the progress bar,
     * and only the positive button asks the host to start fixing the failing accounts.
     */
    private void buildAccountErrorDialog() {
        mErrorAtStatementDialog = new MaterialDialog.Builder(getActivity())
                .content("")
                .positiveColorRes(R.color.app_texto_azul)
                .positiveText(R.string.fix_statement)
                .positiveColorRes(R.color.app_texto_azul)
                .negativeColorRes(R.color.app_texto_azul)
                .negativeText(R.string.fix_statment_not_yet)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        setSwipeRefreshLayoutEnable(true);
                        mListener.setProgressBarVisibility(View.GONE);
                        mListener.shouldStartFixingAccountWithError();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        setSwipeRefreshLayoutEnable(true);
                        mListener.setProgressBarVisibility(View.GONE);
                    }
                }).build();
    }

    /**
     * Feedback that lists accounts with issues goes to the error dialog; any other feedback is
     * shown only as a long toast.
     */
    public void showUpdateFeedbackMessage(UpdateFeedbackInfo updateFeedbackInfo) {
        if (updateFeedbackInfo.hasAccountsWithIssues()) {
            showStatementErrorDialog(updateFeedbackInfo);
        } else {
            Toast.makeText(getActivity(), updateFeedbackInfo.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An open lock-screen dialog is closed first. A report that arrives while the error dialog is
     * already showing is dropped. The content is the issue count followed by the feedback message,
     * so 2 accounts with message M give "2 M".
     */
    private void showStatementErrorDialog(UpdateFeedbackInfo updateFeedbackInfo) {
        if (mLockScreenDialog != null && mLockScreenDialog.isShowing() && mErrorAtStatementDialog != null) {
            mLockScreenDialog.dismiss();
        }

        mListener.setProgressBarVisibility(View.GONE);
        if (!mErrorAtStatementDialog.isShowing()) {
            String message = updateFeedbackInfo.getAccountsWithIssues().size() + " " +
                    updateFeedbackInfo.getMessage();

            mErrorAtStatementDialog.setContent(message);
            mErrorAtStatementDialog.show();
        }
    }

    /**
     * One ProgressDialog is reused across calls, with its title, body and cancelability refreshed
     * from the model's LockScreenDialogInfo. It is indeterminate because no progress value is
     * available. Nothing happens while the fragment is detached.
     */
    private void showLockScreenDialog() {
        if (getActivity() != null) {
            LockScreenDialogInfo dialogInfo = mDashboardModel.getLockScreenDialogInfo();

            if (mLockScreenDialog == null) {
                mLockScreenDialog = new ProgressDialog(getActivity());
            }

            mLockScreenDialog.setTitle(dialogInfo.getTitle());
            mLockScreenDialog.setMessage(dialogInfo.getBody());
            mLockScreenDialog.setCancelable(dialogInfo.isDismissable());
            mLockScreenDialog.setIndeterminate(true);
            mLockScreenDialog.show();
        }
    }

    /**
     * The reference is dropped after dismissing, so the next showLockScreenDialog builds a fresh
     * dialog and showStatementErrorDialog sees none open.
     */
    private void dismissLockScreenDialog() {
        if (mLockScreenDialog != null) {
            mLockScreenDialog.dismiss();
            mLockScreenDialog = null;
        }
    }

    /**
     * Direction -1 asks whether the view can still scroll toward its top. True means the content
     * is scrolled down, so a downward pull should scroll it instead of starting a refresh.
     */
    private static boolean canListViewScrollUp(ScrollView listView) {
        return ViewCompat.canScrollVertically(listView, -1);
    }

    /**
     * Replaces the handler installed by setListeners, because the layout keeps only one listener.
     * Valid only after onCreateView has created mSwipeRefreshLayout.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public boolean isRefreshing(){
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Disabling blocks the pull gesture. setListeners turns refresh off when a refresh starts, and
     * the failure, finished-update and error-dialog paths turn it back on.
     */
    public void setSwipeRefreshLayoutEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * A fresh layout is made from the container's context with rootView filling it. rootView must
     * already be inflated and have no parent, and container must be non-null.
     */
    private  void setupSwipeRefreshLayout(ViewGroup container){
        mSwipeRefreshLayout = new GBSwipeRefreshLayout(container.getContext());
        mSwipeRefreshLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.white);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.app_bg_action_bar);
    }

    /**
     * Reads the stored contract and applies three separate checks; a null contract skips all of
     * them. If terms or privacy are not yet accepted and the contract is not automatic, the terms
     * card is shown. If it is automatic, a snackbar shows its message with an action that opens
     * the terms. If both are accepted, a visible terms card is hidden.
     */
    private void setTerms() {
        TermsController controller = new TermsController(getActivity());
        GBContract contract = controller.getTerms();

        if(contract != null && (!contract.getTerms() || !contract.getPrivacy())
                && !contract.getAutomatic()) {
            showTermsPrivacyCard(contract);
        }

        if(contract != null && contract.getAutomatic()) {
            Snackbar snackbar = Snackbar
                    .make(mMainLayout, contract.getMessage(), Snackbar.LENGTH_LONG);
            snackbar.setAction("VER", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTermsWebActivity();
                }
            });

            snackbar.show();

            // Clearing and saving the automatic flag makes the snackbar appear once; the next
            // setTerms call falls through to the card checks instead.
            contract.setAutomatic(false);
            contract.update();
        }

        if(contract != null && contract.getPrivacy() && contract.getTerms()
                && mTermsCardView.getVisibility() == View.VISIBLE) {
            mTermsCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the terms page for reading only, with its accept button disabled through
     * ENABLE_ACCEPT_BUTTON false.
     */
    private void startTermsWebActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("EXTRA_TYPE", "TERMS");
        intent.putExtra("ENABLE_ACCEPT_BUTTON", false);
        startActivity(intent);
    }

    /**
     * Renders the contract HTML in the card's WebView and intercepts links on the app's own
     * scheme. Authority dismissCard hides the card, and terms and privacy open the matching
     * read-only page. Every other link returns false, so the WebView loads it itself. A load error
     * hides the card.
     */
    private void showTermsPrivacyCard(final GBContract contract) {
        mTermsWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;

                // Matched by substring, so a URL that contains the scheme text anywhere is routed
                // here, and its authority is then compared with the three known actions.
                if (url.contains("telrarel://")) {
                    Uri uri = Uri.parse(url);
                    if (uri.getAuthority().equals("dismissCard")) {
                        mTermsCardView.setVisibility(View.GONE);
                    } else if (uri.getAuthority().equals("terms")) {
                        startTermsWebActivity();
                    } else if (uri.getAuthority().equals("privacy")) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("EXTRA_TYPE", "PRIVACY");
                        intent.putExtra("ENABLE_ACCEPT_BUTTON", false);
                        startActivity(intent);
                    } else {
                        handled = false;
                    }
                } else {
                    handled = false;
                }

                return handled;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mTermsCardView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // The message is loaded as inline HTML data encoded as UTF-8, not from a URL, and the card
        // is made visible right away rather than after loading finishes.
        mTermsWebview.loadData(contract.getMessage(), "text/html", "UTF-8");
        mTermsCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the parent fragment is kept; the activity argument goes unused. It must be called
     * before onCreateView if the chart is to be set up early.
     */
    public void setArgs(Activity activity, final DashboardFragment dashboardFragment) {
        parentFragment = dashboardFragment;
    }

    private void setListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner is hidden at once and further pulls are disabled. Progress
                // is shown instead through the switcher text and the host's progress bar, and the
                // host is asked to refresh for Commons.getServerMonthNumber rather than the
                // selected month.
                mSwipeRefreshLayout.setRefreshing(false);
                setSwipeRefreshLayoutEnable(false);
                mLastUpdatedMessage.setText("Iniciando atualização...");
                mListener.shouldRefreshDashboard(Commons.getServerMonthNumber());
            }
        });

        // Start adding an automatic account
        mConnectionIncentiveCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignupAccount();
            }
        });

        // Start adding an automatic account
        mIncentiveStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignupAccount();
            }
        });

        // Each card click passes the selected month on to its screen. DEFAULT_RESULT_ACTION
        // results come back to onActivityResult, which acts only on 123 and
        // ENTENDA_APP_RESULT_ACTION.
        mWellnessScoreCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou Wellness Score",
                        "Wellness Score", "Clicou", null);
                Intent i = new Intent(getActivity(), WellnessScoreActivity.class);
                i.putExtra("requestCode", 0);
                i.putExtra(WellnessScoreActivity.SERVER_MONTH, mDashboardModel.getSelectedMonth());
                startActivityForResult(i, MainActivity.DEFAULT_RESULT_ACTION);
            }
        });

        // Go to the Statement Activity
        mStatementsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou ver extrato", "Dashboard", "Ao clicar viu extrato", null);
                Intent i = new Intent(getActivity(), TransactionsActivity.class);
                i.putExtra("SERVER_MONTH", mDashboardModel.getSelectedMonth());
                startActivityForResult(i, MainActivity.DEFAULT_RESULT_ACTION);
            }
        });

        // Go to Planning
        mPlanningCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PlanningActivity.class);
                mAnalytics.logAction("Clicou Orçamento Dashboard", "Dashboard",
                        "Clicou Orçamento Dashboard", null);
                i.putExtra(PlanningActivity.SERVER_MONTH, mDashboardModel.getSelectedMonth());
                startActivityForResult(i, MainActivity.DEFAULT_RESULT_ACTION);
            }
        });

        mAccountsSummaryCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AccountListActivity.class);
                mAnalytics.logAction("Clicou contas dashboard", "Dashboard",
                        "Clicou contas dashboard", null);
                startActivityForResult(i, MainActivity.DEFAULT_RESULT_ACTION);
            }
        });

        mSpentByCategoryCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChartsActivity(false);
            }
        });

        // setTerms runs once immediately and again when the controller's callback fires. Unlike
        // the result path for code 123, acceptTerms is not called here.
        mTermsAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsController controller = new TermsController(getActivity());
                TermsController.OnUpdateTerms onUpdateTerms = new TermsController.OnUpdateTerms() {
                    @Override
                    public void updateTermsVisibility(boolean visible) {
                        setTerms();
                    }
                };

                controller.manualAcceptTerms(((MainActivity) getActivity()).getSpiceManager(), onUpdateTerms);
                setTerms();
            }
        });

        // Hides the card locally and tells the host, so that it can record the dismissal.
        mNoTransactionsMessageCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoTransactionsMessageCardView.setVisibility(View.GONE);
                mListener.shouldDismissPreviousMonthCard();
            }
        });

        mEntendaAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    mAnalytics.logAction("Clicou Entenda melhor o app", "Clicou",
                            "Clicou Entenda melhor o app", null);
                    Intent intent = new Intent(getActivity(), TutorialYoutubeActivity.class);
                    startActivityForResult(intent, MainActivity.DEFAULT_RESULT_ACTION);
                }
            }
        });

        setupEnableEntendaAppEnable();
    }

    /**
     * The marketplace card gets a touch foreground here but is not in setClickableViews, and it
     * has no click listener in setListeners.
     */
    @SuppressLint("NewApi")
    private void setRippleTouchFeedback() {
        mWellnessScoreCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mAccountsSummaryCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mStatementsCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mPlanningCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mSpentByCategoryCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mConnectionIncentiveCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mFeaturedCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mMarketplaceCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mTermsCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
        mNoTransactionsMessageCardView.setForeground(Commons.getSelectedItemDrawable(getActivity()));
    }

    private void setClickableViews() {
        mWellnessScoreCardView.setClickable(true);
        mAccountsSummaryCardView.setClickable(true);
        mStatementsCardView.setClickable(true);
        mPlanningCardView.setClickable(true);
        mSpentByCategoryCardView.setClickable(true);
        mConnectionIncentiveCardView.setClickable(true);
        mFeaturedCardView.setClickable(true);
        mTermsCardView.setClickable(true);
        mNoTransactionsMessageCardView.setClickable(true);
    }

    /**
     * Shows the tutorial card only when the model enables it and the YouTube API service check
     * returns SUCCESS on this device; any other result hides it.
     */
    private void setupEnableEntendaAppEnable() {
        boolean shouldShowCard = mDashboardModel.isAppTutorialButtonEnabled();

        final YouTubeInitializationResult localYouTubeService = YouTubeApiServiceUtil
                .isYouTubeApiServiceAvailable(getContext());

        if (localYouTubeService != YouTubeInitializationResult.SUCCESS) {
            shouldShowCard = false;
        }
        mEntendaAppCardView.setVisibility(shouldShowCard? View.VISIBLE : View.GONE);
    }

    //DASHBOARD - INCENTIVO
    private void setupIncentivo() {
         if (!mStatementController.hasAutomaticStatement()) {
             mConnectionIncentiveCardView.setVisibility(View.VISIBLE);
        } else {
             mConnectionIncentiveCardView.setVisibility(View.GONE);
        }
    }

    /**
     * capitalize upper-cases only the first character of the month string from
     * Commons.getMonthString, so "abc" becomes "Abc".
     */
    private void setMonthName() {
        if (mDashboardModel != null) {
            int currentMonth = mDashboardModel.getSelectedMonth();
            mMonthName.setText(StringUtils.capitalize(Commons.getMonthString(currentMonth)));
            mMonthLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pattern shared by most card setups: a null card model hides the container. Otherwise the
     * child fragment is created and committed into the container once, and later calls only push
     * new contents into it.
     */
    private void setupAccountsSummary() {
        AccountsSummaryCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getAccountsSummaryCard();

        if (cardModel != null && getActivity() != null) {
            if (mSummaryDashboardFragment == null) {
                mSummaryDashboardFragment = new AccountsSummaryDashboardFragment();
                mSummaryDashboardFragment.setListener(this);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.dashboard_card_view_accounts, mSummaryDashboardFragment);
                transaction.commit();
            }

            mSummaryDashboardFragment.setContents(cardModel);

            if (mAccountsSummaryCardView.getVisibility() != View.VISIBLE) {
                mAccountsSummaryCardView.setVisibility(View.VISIBLE);
            }
        } else {
            mAccountsSummaryCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onCreateView and again from updateViews. It sets the card visible on every call,
     * so a card the user dismissed comes back while the model still has a no-transactions card.
     */
    private void setNoTransactionCard() {
        NoTransactionsCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getNoTransactionsCard();

        if (cardModel != null && getActivity() != null) {
            if (mNoTransactionFragment == null) {
                mNoTransactionFragment = new NoTransactionDashboardFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.dashboard_card_view_no_transactions_message,
                        mNoTransactionFragment);
                transaction.commit();
            }

            mNoTransactionFragment.setContents(cardModel);
            mNoTransactionsMessageCardView.setVisibility(View.VISIBLE);
        } else {
            mNoTransactionsMessageCardView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener and first contents are attached when the fragment is created. Cancelling,
     * confirming a message and updating all end in dismissTokenCard, which drops the fragment so
     * that a later token model builds a new one.
     */
    private void setupTokenCard() {
        final TokenCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getTokenCardModel();

        if (cardModel != null && getActivity() != null) {
            if (mTokenFragment == null) {
                mTokenFragment = new TokenDashboardFragment();
                mTokenFragment.setContents(cardModel);
                mTokenFragment.setListener(new TokenDashboardFragment.TokenDashboardListener() {
                    @Override
                    public void onCancelUpdate(GBAccount account) {
                        if (getActivity() != null) {
                            AndroidHelper.hideKeyboard(getActivity(), mLastUpdatedLayout);

                            UpdateAccountManager updateAccountManager = UpdateAccountManager
                                    .getInstance(getActivity());

                            // Cancels the update for the account's aid and then closes the card.
                            updateAccountManager.cancelUpdate(account.getAid());
                            dismissTokenCard();
                        }
                    }

                    @Override
                    public void onShowMessage(String message) {
                        if (getActivity() != null) {
                            AndroidHelper.hideKeyboard(getActivity(), mLastUpdatedLayout);
                            new MaterialDialog.Builder(getActivity())
                                    .content(message)
                                    .positiveColorRes(R.color.app_texto_azul)
                                    .positiveText(R.string.ok_label)
                                    .positiveColorRes(R.color.app_texto_azul)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.dismiss();
                                            dismissTokenCard();
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    }

                    @Override
                    public void onUpdate(GBAccount account, Map<String, String> parameters) {
                        if (getActivity() != null) {
                            AndroidHelper.hideKeyboard(getActivity(), mLastUpdatedLayout);

                            if (mListener != null) {
                                mListener.setProgressBarVisibility(View.VISIBLE);
                                // The "updating" text is set only when no update is already
                                // running, so a message from an ongoing update is not overwritten.
                                if (!UpdateAccountManager.getInstance(getActivity()).isUpdatingAccounts()) {
                                    mLastUpdatedMessage.setText("Atualizando conta Bradesco...");
                                }
                                mListener.requestUpdateAccount(account, parameters);
                                dismissTokenCard();
                            }
                        }
                    }

                    @Override
                    public void onOpenOtherApp(Uri otherAppUri) {
                        if (getActivity() != null) {
                            AndroidHelper.hideKeyboard(getActivity(), mLastUpdatedLayout);
                        }

                        // queryIntentActivities with MATCH_DEFAULT_ONLY lists the activities able
                        // to view the URI. An empty list shows an error dialog instead of calling
                        // startActivity, which would throw ActivityNotFoundException.
                        Intent otherAppIntent = new Intent(Intent.ACTION_VIEW, otherAppUri);
                        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(otherAppIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (activities.size() > 0) {
                            startActivity(otherAppIntent);
                        } else {
                            new MaterialDialog.Builder(getActivity())
                                    .content(R.string.app_not_installed_error)
                                    .positiveColorRes(R.color.app_texto_azul)
                                    .positiveText(R.string.ok_label)
                                    .positiveColorRes(R.color.app_texto_azul)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    }
                });

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.dashboard_card_view_token, mTokenFragment);
                transaction.commit();
            }

            mTokenFragment.setContents(cardModel);
            mTokenCardView.setVisibility(View.VISIBLE);
        } else {
            dismissTokenCard();
        }
    }

    /**
     * Also clears the token model for the selected month, so setupTokenCard on the same model
     * keeps the card hidden. The fragment stays in its container; only the reference is dropped.
     */
    private void dismissTokenCard() {
        mTokenCardView.setVisibility(View.GONE);

        mDashboardModel.getCardsModelForSelectedMonth().setTokenCardModel(null);

        mTokenFragment = null;
    }

    /**
     * There is no card model and no activity check: the fragment is created once and the card made
     * visible only then. It runs only from the success path of updateViews.
     */
    private void setupTransactionsCard() {
        if (mTransactionsFragment == null) {
            mTransactionsFragment = new TransactionDashboardFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.dashboard_card_view_statements, mTransactionsFragment);
            transaction.commit();
            mStatementsCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateWS also calls this after a successful wellness score event, so the card refreshes
     * without a whole new model.
     */
    private void setupWellnessScoreCard() {
        WellnessScoreCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getWellnessScoreCard();

        if (cardModel != null && getActivity() != null) {
            if (mWellnessFragment == null) {
                mWellnessFragment = new WellnessScoreDashboardFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.dashboard_card_view_wellness_score, mWellnessFragment);
                transaction.commit();
            }

            mWellnessFragment.setContents(cardModel);

            if (mWellnessScoreCardView.getVisibility() != View.VISIBLE) {
                mWellnessScoreCardView.setVisibility(View.VISIBLE);
            }
        } else {
            mWellnessScoreCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs both from the runnable posted in onCreateView and from updateViews; the null check on
     * the fragment keeps a second transaction from being committed.
     */
    private void setupIncomeOutcome() {
        InOutCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getInOutCard();

        if (cardModel != null && getActivity() != null) {
            if (mInOutFragment == null) {
                mInOutFragment = new InOutDashboardFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.dashboard_card_view_inout_status, mInOutFragment);
                transaction.commit();

                mInOutFragment.setContents(cardModel);
            }

            mInOutFragment.setContents(cardModel);

            if (mInOutCardView.getVisibility() != View.VISIBLE) {
                mInOutCardView.setVisibility(View.VISIBLE);
            }
        } else {
            mInOutCardView.setVisibility(View.GONE);
        }
    }

    private void setupDashboardGraph() {
        SpendingChartCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getSpendingChartCard();

        if (cardModel != null && getActivity() != null) {
            mSpentByCategoryCardView.setVisibility(View.VISIBLE);

            if (mGraphFragment == null) {
                mGraphFragment = new SpendingChartDashboardFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.dashboard_card_view_spent_by_category, mGraphFragment);
                transaction.commit();
            }

            // startChartsActivity clears this listener before launching, so setting it again here
            // re-arms slice presses the next time the chart is set up.
            if (mGraphFragment.getListener() == null) {
                mGraphFragment.setListener(this);
            }

            mGraphFragment.setContents(cardModel);
        } else {
            mSpentByCategoryCardView.setVisibility(View.GONE);
        }
    }

    private void setupPlanningCard() {
        PlanningCardModel cardModel = mDashboardModel
                .getCardsModelForSelectedMonth()
                .getPlanningCard();

        if (cardModel != null && getActivity() != null) {
            mPlanningCardView.setVisibility(View.VISIBLE);

            if (mPlanningFragment == null) {
                mPlanningFragment = new PlanningDashboardFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.dashboard_card_view_planning, mPlanningFragment);
                transaction.commit();
            }

            // A true result from setContents moves the card within the main layout; a false one
            // leaves it where it is.
            if (mPlanningFragment.setContents(cardModel)) {
                adjustPlanningCardPosition();
            }
        } else {
            mPlanningCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only once the model reports its raw data updated. A replace transaction is committed on
     * every call, then the card is moved to the feature's position. Visibility is not set here but
     * through shouldSetFeatureCardVisibility, and a missing card model hides the card.
     */
    private void setupFeaturedCard() {
        if (mDashboardModel.isRawDataUpdated()) {
            FeatureCardModel cardModel = mDashboardModel
                    .getCardsModelForSelectedMonth()
                    .getFeatureCard();

            if (cardModel != null && getActivity() != null) {
                if(mFeatureFragment == null) {
                    mFeatureFragment = new FeatureDashboardFragment();
                }

                mFeatureFragment.setListener(this);
                mFeatureFragment.setContents(cardModel);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.dashboard_card_view_feature, mFeatureFragment);
                transaction.commit();

                adjustFeatureCardPosition(cardModel.getFeature());
            } else {
                mFeaturedCardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gated by isMarketplaceUpdated. The card needs both a card model and its marketplace. The
     * slider listener inherited from SliderFragment is passed to the child, and a replace is
     * committed on each call.
     */
    private void setupMarketplaceCard() {
        if (mDashboardModel.isMarketplaceUpdated()) {
            MarketplaceCardModel cardModel = mDashboardModel
                    .getCardsModelForSelectedMonth()
                    .getMarketplaceCard();

            if(cardModel != null && cardModel.getMarketplace() != null && getActivity() != null) {
                if(mMarketplaceFragment == null) {
                    mMarketplaceFragment = new MarketplaceDashboardFragment();
                }

                mMarketplaceCardView.setVisibility(View.VISIBLE);
                mMarketplaceFragment.setContents(cardModel);
                mMarketplaceFragment.showMarketplaceView();
                mMarketplaceFragment.setSliderListener(mSliderListener);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.dashboard_card_view_marketplace, mMarketplaceFragment);
                transaction.commit();
            } else {
                mMarketplaceCardView.setVisibility(View.GONE);
                if (mMarketplaceFragment != null) {
                    mMarketplaceFragment.hideMarketplaceView();
                }
            }
        }
    }

    /**
     * Driven by the model's goal flag, not by a card model. This method only ever hides the
     * container; the child fragment is created once and refreshed through updateContents.
     */
    private void setupGoalCard() {
        boolean goalCardVisible = mDashboardModel.isGoalCardVisible();

        if (goalCardVisible && getActivity() != null) {
            if (mGoalFragment == null) {
                mGoalFragment = new GoalDashboardFragment();
                mGoalFragment.setListener(this);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.dashboard_card_view_goal, mGoalFragment);
                transaction.commit();
            }

            mGoalFragment.updateContents();
        } else {
            mGoalCardView.setVisibility(View.GONE);
        }
    }

    /**
     * The card is taken out before the index is read, so its old slot cannot shift the target.
     * Example: with 6 cached budgets and statements at index 4, it is added at 5; with 3 budgets
     * and the spending card at 2, it is added at 3.
     */
    private void adjustPlanningCardPosition() {
        int planningPosition;

        mMainLayout.removeView(mPlanningCardView);

        // if there are more than 4 budgets
        if (mPlanningController.cachedUserBudgetCount(mDashboardModel.getSelectedMonth()) > 4) {
            // then position the budget card after the statement card
            planningPosition = mMainLayout.indexOfChild(mStatementsCardView) + 1;

            mMainLayout.addView(mPlanningCardView, planningPosition);
        } else {
            planningPosition = mMainLayout.indexOfChild(mSpentByCategoryCardView) + 1;

            mMainLayout.addView(mPlanningCardView, planningPosition);
        }

    }

    /**
     * Positions 0 and 1 are relative to the accounts card: with accounts at index 3, position 0
     * inserts at 2 and position 1 at 4. Positions from 2 upward count from just after the month
     * layout: with the month layout at index 1, position 2 inserts at 2 and position 5 at 5.
     */
    private void adjustFeatureCardPosition(GBDashboardFeature dashboardFeatured) {
        // The card is detached first, so its own old slot cannot shift the target index.
        removeFeatureCard();
        int featuredDesiredPosition = dashboardFeatured.getPosition();

        int featuredCardFinalPosition;

        if (featuredDesiredPosition < 2) {
            int accountsCardPosition = mMainLayout.indexOfChild(mAccountsSummaryCardView);

            if (featuredDesiredPosition == 0) {
                featuredCardFinalPosition = accountsCardPosition - 1;
            } else {
                featuredCardFinalPosition = accountsCardPosition + 1;
            }
        } else {
            int monthIndicatorPosition = mMainLayout.indexOfChild(mMonthLayout) + 1;
            featuredCardFinalPosition = monthIndicatorPosition + featuredDesiredPosition - 2;
        }

        // An index equal to the child count is still accepted and appends at the end; only a
        // larger one is redirected to just before the footer. With 10 children, the footer at 9
        // and a computed 12, the card is added at 8.
        if(featuredCardFinalPosition > mMainLayout.getChildCount()) {
            int footerPosition = mMainLayout.indexOfChild(mFooterLayout);
            featuredCardFinalPosition = footerPosition - 1;
        }

        // The index above is worked out after the card was detached from the layout.
        mMainLayout.addView(mFeaturedCardView, featuredCardFinalPosition);
    }

    /**
     * Detaches the card from whichever parent holds it, so it can be added again at a new index.
     */
    private void removeFeatureCard() {
        try {
            if (mFeaturedCardView.getParent() != null) {
                ((ViewGroup) mFeaturedCardView.getParent()).removeView(mFeaturedCardView);
            }
        } catch (NullPointerException e) {
            Timber.d("Feature card not in main layout hierarchy");
        }
    }

    /**
     * When the card is made visible, it is first moved to the position of the current month's
     * feature. The feature card model must then be non-null.
     */
    @Override
    public void shouldSetFeatureCardVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            GBDashboardFeature feature = mDashboardModel.getCardsModelForSelectedMonth().getFeatureCard().getFeature();
            adjustFeatureCardPosition(feature);
        }
        mFeaturedCardView.setVisibility(visibility);
    }

    /**
     * Detaches the card and records a dismissed flag for the feature's code in the supplier;
     * nothing happens before onCreate has built the supplier.
     */
    @Override
    public void shouldRemoveFeatureCard(GBDashboardFeature dashboardFeatured) {
        if (mDashboardSupplier != null) {
            removeFeatureCard();

            mDashboardSupplier.setFeaturedCardDismissPreference(dashboardFeatured.getCode(), true);
        }
    }

    /**
     * The reverse of shouldRemoveFeatureCard: the card is placed at the feature's position again
     * and the dismissed flag for its code is set to false.
     */
    @Override
    public void shouldAddFeatureCard(GBDashboardFeature dashboardFeatured) {
        adjustFeatureCardPosition(dashboardFeatured);

        mDashboardSupplier.setFeaturedCardDismissPreference(dashboardFeatured.getCode(), false);
    }

    @Override
    public void onGraphSlicePressed() {
        startChartsActivity(true);
    }

    /**
     * pressed is true for a slice tap and false for a card click, and sets the card's pressed
     * state. The graph listener is cleared so further slice presses are ignored until
     * setupDashboardGraph re-arms it. From API 22 the pie graph is a shared element of the
     * transition, and both branches start the screen from the activity, without a result.
     */
    private void startChartsActivity(boolean pressed){
        if (!isInTransition()) {
            setInTransition(true);

            mSpentByCategoryCardView.setPressed(pressed);

            mGraphFragment.setListener(null);
            Intent i = new Intent(getActivity(), GastosPorCategoriaActivity.class);
            i.putExtra("KEY_INDEX_VIEW_PAGER", 0);
            i.putExtra("SERVER_MONTH", mDashboardModel.getSelectedMonth());

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        mGraphFragment.getPieGraph(),
                        getString(R.string.transition_name_graph_to_detail));
                getActivity().startActivity(i, activityOptions.toBundle());
            } else {
                getActivity().startActivity(i);
            }

            mAnalytics.logAction("Clicou Gastos por Tipo Dashboard", "Dashboard",
                    "Clicou Gastos por Tipo Dashboard", null);
        }
    }

    /**
     * Only a successful event refreshes the card; a failed one leaves the last contents on screen.
     */
    public void updateWS(WellnessScoreEvent event) {
        if (event.isSucceed()) {
            setupWellnessScoreCard();
        }
    }

    /**
     * Shared by the incentive card and the incentive button, and logs the action before opening
     * the bank list with a dashboard origin.
     */
    private void startSignupAccount() {
        mAnalytics.logAction("Clicou adicionar conta automatica no dashboard", "Dashboard",
                "Clicou adicionar conta automatica no dashboard", null);
        Intent intent = new Intent(getActivity(), BankListActivity.class);
        intent.putExtra("ORIGIN", "ORIGIN_DASHBOARD");
        startActivityForResult(intent, MainActivity.DEFAULT_RESULT_ACTION);
    }

    @Override
    public void onGoalCardClick() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("EXTRA_TYPE", "NEW_YEAR_GOAL");
        startActivity(intent);
    }

    @Override
    public void onGoalCardFailedToLoad() {
        mGoalCardView.setVisibility(View.GONE);
    }

    /**
     * Forwards a tap inside the accounts-summary fragment to the card's own click listener, so
     * both lead to the account list; setPressed gives the touch feedback.
     */
    @Override
    public void onClickItem(View v) {
        mAccountsSummaryCardView.setPressed(true);
        mAccountsSummaryCardView.callOnClick();
    }

    public boolean isInTransition() {
        return inTransition;
    }

    public void setInTransition(boolean inTransition) {
        this.inTransition = inTransition;
    }
    /**
     * Decides whether a pull may start a refresh by asking the root ScrollView directly, so
     * refresh begins only at the top of the scroll. rootView must be a ScrollView or the cast
     * fails.
     */
    private class GBSwipeRefreshLayout extends SwipeRefreshLayout {
        public GBSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            return DashboardFragmentItem.canListViewScrollUp((ScrollView) rootView);
        }
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this when the fragment attaches.
     */
    public interface DashboardFragmentListener {
        void shouldDismissPreviousMonthCard();
        void shouldStartFixingAccountWithError();
        void shouldRefreshDashboard(int month);
        void requestUpdateAccount(GBAccount account, Map<String, String> parameters);
        void setProgressBarVisibility(int visibility);
        void scrollTabMarketplace();
    }
}
