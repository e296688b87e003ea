package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.interfaces.WellnessScoreRuleSource;
import br.com.telrarel.model.WellnessDetailModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.ScoreStatusEnum;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.view.WellnessScoreIndicatorView;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment that holds detailed information about the selected score rule
 * Can display:
 * - Fluxo: Score detail with information about income and outcome for month
 * - Investimento: Score detail with information about investments and recovered investments for month
 * - Divida: Score detail with information about overdraft debt for month
 */
public class WellnessScoreRuleFragment extends BaseFragment {

    private WellnessScoreRuleSource mContentSource;

    /**
     * Constants
     */
    public static String SELECTED_SCORE_ID_EXTRA = "selectedScoreExtra";
    public static String SCORE_REFERENCE_MONTH = "scoreReferenceMonth";
    public static int SCORE_MAX = 2;

    /**
     * Views
     */
    private TextView mReferenceMonth;
    private TextView mIncome;
    private TextView mOutcome;
    private LinearLayout mIndicator;
    private TextView mScoreStatus;
    private TextView mCurrentScoreRule;
    private View mRootView;
    private TextView mBalance;
    private WebView mHint;
    private LinearLayout mDescriptionLayout;
    private TextView mDescription;
    private LinearLayout mRuleLayout;

    private LinearLayout mLoadingDataLayout;
    private TextView mAsterisk;
    private TextView mIncomeLabel;
    private TextView mOutcomeLabel;
    private LinearLayout mInvestDebtLayout;
    private TextView mInvestDebtPrefix;
    private TextView mInvestDebtText;
    private LinearLayout mFlowLayout;

    /**
     * Attributes
     */
    private long mScoreId;
    private int mSelectedMonth;
    private WellnessScoreController mWellnessScoreController;
    private GBScoreRule mScoreRule;
    private Analytics mAnalytics;
    private WellnessDetailModel.Suggestion mSuggestion;


    /**
     * Build correct version of Score Detail Fragment
     *
     * @param scoreId id of the score rule to display
     * @param selectedMonth month for which the score is displayed
     * @return the new fragment
     */
    public static WellnessScoreRuleFragment build(long scoreId, int selectedMonth) {
        // Id and month go into fields rather than arguments. They survive rotation through the
        // retained instance and onSaveInstanceState.
        WellnessScoreRuleFragment fragment = new WellnessScoreRuleFragment();
        fragment.mScoreId = scoreId;
        fragment.mSelectedMonth = selectedMonth;
        return fragment;
    }

    /**
     * Prepare the fragment for saving its instance state (that's necessary because of being this a retained fragment and a subfragment of WellnessScoreActivity)
     * api will save this after fragment is detached, to eventually be restored when reaching onCreateView
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putLong("mScoreId", mScoreId);
        outState.putInt("mSelectedMonth", mSelectedMonth);

    }

    /**
     * Initialize fragment data that should be retained on screen orientation changes
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across rotation, so the EventBus registration made here lasts until onDestroy
        // rather than being tied to the view.
        setRetainInstance(true);
        // EventBus calls onEventMainThread on the main thread, so it can touch views directly.
        EventBus.getDefault().register(this);
        mAnalytics = Analytics.getSharedInstance(getActivity());

        mWellnessScoreController = new WellnessScoreController(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The anonymous client holds a reference to this fragment, so it is detached from the
        // WebView when the fragment is destroyed.
        mHint.setWebViewClient(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_wellness_score_rule_detail, container, false);

        // Restore the instance state to the correct values (keep fragment consistency between different orientations)
        if (savedInstanceState != null) {
            mScoreId = savedInstanceState.getLong("mScoreId");
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth");
        }

        // mContentSource is set in onAttach, which runs before onCreateView.
        mScoreRule=this.mContentSource.getScoreRule(Long.valueOf(mScoreId));
        setupViews();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement WellnessScoreRuleSource, otherwise attaching
            // fails with a descriptive ClassCastException.
            mContentSource = (WellnessScoreRuleSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement WellnessScoreRuleSource");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views from onCreateView exist by now. Fonts, the WebView client and the first fill all
        // depend on them.
        setupFonts();
        setupWebView();
        checkForNewContents();
    }

    /**
     * Select month for which score should display information
     * @param selectedMonth month to display
     */
    public void setSelectedMonth(int selectedMonth) {
        // This fills views immediately, so it may only be called after onCreateView.
        mSelectedMonth = selectedMonth;
        checkForNewContents();
    }

    /**
     * Checks in the source of data if there is any update event waiting for processing
     * If so, shows the loading layout, else start filling views with data.
     */
    private void checkForNewContents() {
        // While an update is pending, only the loading layout is shown. onEventMainThread fills
        // the contents once a matching successful event arrives.
        if (this.mContentSource.shouldWaitForUpdateEvent()) {
            showLoadingLayout(true);
        } else {
            setContents();
        }

    }

    /**
     * Init views and binds them
     */
    private void setupViews() {
        mCurrentScoreRule = (TextView) mRootView.findViewById(R.id.wellness_detail_current_score);
        mScoreStatus = (TextView) mRootView.findViewById(R.id.wellness_detail_score_status);
        mIndicator = (LinearLayout) mRootView.findViewById(R.id.wellness_detail_indicator);
        mDescription = (TextView) mRootView.findViewById(R.id.wellness_score_details_description);
        mIncome = (TextView) mRootView.findViewById(R.id.wellness_score_details_income);
        mOutcome = (TextView) mRootView.findViewById(R.id.wellness_score_details_outcome);
        mBalance = (TextView) mRootView.findViewById(R.id.wellness_score_details_balance);
        mHint = (WebView) mRootView.findViewById(R.id.wellness_score_details_hint);
        mInvestDebtLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_investiment_debt_layout);
        mInvestDebtText = (TextView) mRootView.findViewById(R.id.wellness_score_investiment_debt_label);
        mInvestDebtPrefix = (TextView) mRootView.findViewById(R.id.wellness_score_investiment_debt_prefix);
        mFlowLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_flow_layout);
        mReferenceMonth = (TextView) mRootView.findViewById(R.id.wellness_score_details_reference_month);

        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_details_description_layout);
        mRuleLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_rule_details_layout);
        mLoadingDataLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_progress_bar_layout);

        mAsterisk = (TextView) mRootView.findViewById(R.id.wellness_score_asterisk);
        mIncomeLabel = (TextView) mRootView.findViewById(R.id.wellness_score_details_income_text);
        mOutcomeLabel = (TextView) mRootView.findViewById(R.id.wellness_score_details_outcome_text);
    }

    /**
     * Set all custom font families used on layout
     */
    private void setupFonts() {
        FontUtils.setRobotoFont(getActivity(), mCurrentScoreRule, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mScoreStatus, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getActivity(), mDescription, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    /**
     * Toggle fragment layout between display mode and loading data mode
     * @param isShowing true to show the loading layout
     */
    private void showLoadingLayout(boolean isShowing) {
        if (isShowing) {
            mRuleLayout.setVisibility(View.GONE);
            mLoadingDataLayout.setVisibility(View.VISIBLE);
        } else {
            mRuleLayout.setVisibility(View.VISIBLE);
            mLoadingDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Monitor transaction updated event and toggle views as necessary
     * @param updateEvent the received update event
     */
    public void onEventMainThread(TransactionsUpdateEvent updateEvent) {

        // An update for the month before the selected one also refreshes the screen, but only when
        // the selected month is the current server month and the controller did not use the
        // current month. In that case fillFluxo shows the previous month's income. For example,
        // with month 7 selected, an event for month 6 triggers setContents.
        boolean previousMonthReady = updateEvent.getMonth() == mSelectedMonth - 1 && !mWellnessScoreController.getUsedCurrentMonth() && mSelectedMonth == Commons.getServerMonthNumber();

        if ((updateEvent.getMonth() == mSelectedMonth || previousMonthReady) && updateEvent.isSuccess()) {
            setContents();
        }
    }

    /**
     * Case data available, fills the layout information for the ruleType accordingly
     */
    public void setContents() {

        if (mScoreRule != null) {

            // The rule taken from the content source only supplies the rule type. The actual rule
            // is fetched again for the selected month each time contents are set. A month whose
            // rule has no value has nothing to rate: its details are hidden, and the rule kept
            // for its type.
            GBScoreRule monthRule = mWellnessScoreController.getScoreRule(ScoreRuleEnum.get(mScoreRule.getScoreRuleType()), mSelectedMonth);
            if (monthRule.getValue() == null) {
                showLoadingLayout(true);
                return;
            }
            mScoreRule = monthRule;
            final int[] percentilesArray = mWellnessScoreController.getPercentiles(ScoreRuleEnum.get(mScoreRule.getScoreRuleType()));
            final int[] colors = getResources().getIntArray(R.array.wellness_score_colors);
            final ScoreStatusEnum status = ScoreStatusEnum.getStatus(mScoreRule.getValue(), percentilesArray);

            if (mScoreRule != null && mScoreRule.getValue() != null) {
                final String scoreRuleString = String.valueOf(mScoreRule.getValue().intValue());
                mCurrentScoreRule.setText(scoreRuleString);
            }

            // The status ordinal indexes the colors resource, so wellness_score_colors needs at
            // least one entry per ScoreStatusEnum value.
            mCurrentScoreRule.setTextColor(colors[status.ordinal()]);
            mScoreStatus.setText(Html.fromHtml("Sua pontua\u00e7\u00e3o est\u00e1 " + status.getStatusTitleColored()));

            List<WellnessDetailModel> details = WellnessDetailModel.buildContents(getActivity());
            // The ScoreRuleEnum ordinal is used as an index into the list from buildContents, so
            // that list must follow the enum order. UNKNOWN is skipped, and then the loading
            // layout stays visible.
            int detailPosition = ScoreRuleEnum.get(mScoreRule.getScoreRuleType()).ordinal();

            if (detailPosition != ScoreRuleEnum.UNKNOWN.ordinal()) {

                fillScoreContents(colors, status, details, detailPosition);
                // The rule layout is revealed only after a known rule type has been filled.
                showLoadingLayout(false);
            }
        }

    }


    /**
     * Setup indicator and fill layout data accordingly with ruleType
     */
    private void fillScoreContents(final int[] colors, final ScoreStatusEnum status, List<WellnessDetailModel> details, int detailPosition) {
        WellnessDetailModel detailContent = details.get(detailPosition);

        setActionBarTitle(detailContent.getTitle());

        setupIndicatorChart();

        switch (ScoreRuleEnum.get(mScoreRule.getScoreRuleType())) {
            case FLUXO:
                fillFluxo(colors);
                break;
            case INVESTIMENTO:
                fillInvestimento(colors);
                break;
            case DIVIDA:
                fillDivida(colors);
                break;
          
            default:
                fillError();
                break;
        }

        mDescription.setText(detailContent.getDescription());
        // The suggestion is picked by the status, and it must be set before loadSuggestionContent,
        // because the asset fallback fills WELLNESS_INFO from mSuggestion.
        mSuggestion = (WellnessDetailModel.Suggestion) detailContent.getSuggestions().get(status.getWellnessSuggestionPosition());

        loadSuggestionContent();
    }

    private void setupIndicatorChart() {
        // Fill indicator chart with percentiles data
        final int[] percentilesArray = mWellnessScoreController.getPercentiles(ScoreRuleEnum.get(mScoreRule.getScoreRuleType()));

        // This is posted so it runs after layout. Before that, getMeasuredWidth returns 0 and the
        // indicator would get no width.
        mIndicator.post(new Runnable() {
            @Override
            public void run() {
                int maxSize = mIndicator.getMeasuredWidth();

                // setContents runs again on every month change and update event, so the first
                // child is reused instead of stacking a new indicator each time.
                if(mIndicator.getChildCount() > 0) {
                    // Reuse the existing indicator view
                    new WellnessScoreIndicatorView(getActivity(), percentilesArray, mScoreRule.getValue().intValue(), true, maxSize, mIndicator.getChildAt(0));
                } else {
                    // Create and add a new indicator view
                    WellnessScoreIndicatorView view = new WellnessScoreIndicatorView(getActivity(), percentilesArray, mScoreRule.getValue().intValue(), true, maxSize);
                    mIndicator.addView(view.getView());
                }

            }
        });
    }

    private void setActionBarTitle(String title) {
        // The host must be an AppCompatActivity; a missing support action bar just leaves the
        // title unchanged.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * For error case, simply set all dynamic data visibility as gone
     */
    private void fillError() {
        // Unknown rule types hide the month-dependent values instead of showing stale numbers.
        mFlowLayout.setVisibility(View.GONE);
        mReferenceMonth.setVisibility(View.GONE);
        mInvestDebtText.setVisibility(View.GONE);
    }

    private void fillDivida(final int[] colors) {


        mFlowLayout.setVisibility(View.GONE);
        mReferenceMonth.setVisibility(View.GONE);

        mInvestDebtLayout.setVisibility(View.VISIBLE);

        final Float outcome = mWellnessScoreController.debtForMonth(mSelectedMonth);

        mInvestDebtPrefix.setText("Cheque Especial: ");
        mInvestDebtText.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(outcome, false));

        // Any positive overdraft amount is highlighted with the first score color.
        if(outcome > 0) {
            mInvestDebtText.setTextColor(colors[0]);
        }
    }

    private void fillInvestimento(final int[] colors) {

        mAsterisk.setVisibility(View.VISIBLE);
        mFlowLayout.setVisibility(View.VISIBLE);
        mReferenceMonth.setVisibility(View.VISIBLE);
        mReferenceMonth.setText("Não consideramos saldo de investimentos.");


        mInvestDebtLayout.setVisibility(View.GONE);
        mInvestDebtPrefix.setVisibility(View.GONE);

        mIncomeLabel.setText("Aplicacões");
        mOutcomeLabel.setText("Resgates");


        // Set investimento value
        final Float investment = mWellnessScoreController.investmentForMonth(mSelectedMonth);
        mIncome.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(investment, false));

        // Set resgate value
        final Float recover = mWellnessScoreController.recoverInvestmentForMonth(mSelectedMonth);
        mOutcome.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(recover, false));

        // Set investimento saldo (investimento sem subtrair resgates)
        mInvestDebtText.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(investment, false));


        // Saldo do período (investimento - resgates)
        final Float balance = investment - recover;
        mBalance.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(balance, false));
        // A non-negative balance keeps the view's current default text color.
        mBalance.setTextColor(balance < 0? colors[0] : mBalance.getTextColors().getDefaultColor());


        if (investment < 0) {
            mInvestDebtText.setTextColor(colors[0]);
        }
    }

    private void fillFluxo(final int[] colors) {

        final Calendar now = Calendar.getInstance();
        final boolean isCurrentMonth = mSelectedMonth == Commons.getServerMonthNumber(now);

        mFlowLayout.setVisibility(View.VISIBLE);
        mReferenceMonth.setVisibility(View.VISIBLE);

        mInvestDebtLayout.setVisibility(View.GONE);
        mIncomeLabel.setText("Entradas");
        mOutcomeLabel.setText("Saídas");

        // Set entradas value
        Float income;
        // If the current month is selected and the controller did not use it, income comes from
        // the previous month through the content source. The asterisk and reference-month note
        // mark this, so month 7 shows month 6's income.
        if (isCurrentMonth && !mWellnessScoreController.getUsedCurrentMonth()) {
            income = mContentSource.incomeForMonth(mSelectedMonth - 1);
            mAsterisk.setVisibility(View.VISIBLE);
            mReferenceMonth.setVisibility(View.VISIBLE);
        } else {
            income = mWellnessScoreController.incomeForMonth(mSelectedMonth);
            mAsterisk.setVisibility(View.GONE);
            mReferenceMonth.setVisibility(View.GONE);
        }
        mIncome.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(income, false));

        // Set saídas value
        final Float outcome = mWellnessScoreController.outcomeForMonth(mSelectedMonth);
        // Saídas are shown without sign.
        mOutcome.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(Math.abs(outcome), false));

        // Set saldo value
        final Float balance = income + outcome;
        mBalance.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(income + outcome, false));
        int color = getActivity().getResources().getColor(R.color.app_texto_cinza_escuro);
        // A negative balance is drawn in the first score color, otherwise in dark gray.
        mBalance.setTextColor(balance < 0 ? colors[0] : color);

    }


    /**
     * Load an HTML page with suggested text in detail view
     */
    private void loadSuggestionContent() {
        // Below Lollipop the debt rule ignores the rule's recommendation and shows a fixed message
        // built into the asset page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && ScoreRuleEnum.get(mScoreRule.getScoreRuleType()) == ScoreRuleEnum.DIVIDA) {

            loadDebtFallbackContent();

        } else {

            try {
                String htmlString = mScoreRule.getRecommendation();

                // The asset directory is used as base URL only for the asset fallback, so relative
                // references inside wellnessScore.html resolve against the assets. Server
                // recommendations load with an empty base.
                String baseString = "";
                if (TextUtils.isEmpty(htmlString)) {
                    htmlString = loadFallbackRecommendationFromFile();
                    baseString = "file:///android_asset/";
                }

                mHint.loadDataWithBaseURL(baseString, htmlString, "text/html", "UTF-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private String loadFallbackRecommendationFromFile() throws IOException {

        InputStream is = getActivity().getAssets().open("wellnessScore.html");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder htmlStringBuilder = new StringBuilder();
        String line;
        // readLine drops line breaks, so the page is joined into a single line.
        while ((line = reader.readLine()) != null) {
            htmlStringBuilder.append(line);
        }

        String htmlString = htmlStringBuilder.toString();
        // The asset page has a WELLNESS_INFO placeholder that is replaced with the suggestion
        // hint.
        htmlString = htmlString.replace("WELLNESS_INFO", mSuggestion.getHint());

        return htmlString;

    }

    private void loadDebtFallbackContent() {

        try {
            InputStream is = getActivity().getAssets().open("wellnessScore.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder htmlStringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                htmlStringBuilder.append(line);
            }

            String htmlString = htmlStringBuilder.toString();
            String wellnessInfo = "Parabéns! Você está no caminho certo para fugir dos juros do cheque especial e manter uma boa saúde financeira!";
            // The same asset page is used, with a fixed overdraft message in place of the
            // placeholder.
            htmlString = htmlString.replace("WELLNESS_INFO", wellnessInfo);

            mHint.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setups the inner WebView and defines its custom WebViewClient
     * The internal webview is displayed when the page is finished loading.
     * We work with html renderer to show dynamic information that depends on user's current scores.
     */
    private void setupWebView() {

        mHint.setWebViewClient(new WebViewClient() {

            /**
             * Opens http and https links outside of the WebView through an ACTION_VIEW intent.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean found = false;
                // http and https links open in an external app through ACTION_VIEW, and returning
                // true keeps the WebView from loading them. Other schemes fall back to the default
                // handling.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    found = true;
                } else {
                    found = super.shouldOverrideUrlLoading(view, url);
                }
                return found;

            }

            /**
             * Called when error in html loading happens
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            /**
             * Called when page finishes loading
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // The hint becomes visible only once a page has finished loading.
                mHint.setVisibility(View.VISIBLE);

                view.loadUrl("javascript:window.HTMLOUT.resize(document.getElementByTagName('html')");

                super.onPageFinished(view, url);
            }
        });

    }

}
