/*
 * Shows one month's wellness score with its flow, debt and investment parts, and may offer a
 * marketplace ad chosen from those parts. update loads the selected month's and the previous
 * month's scores from WellnessScoreController. It then fills the numbers, the change since the
 * previous month, the percentile indicator and the status colours, or it hides both cards when the
 * month has no score value. The offer logic picks the cheque or flow ad by rule thresholds and
 * asks MarketplaceStore for a cached ad; if there is none, it requests one through
 * MarketplaceActionCreator. The store's change event, delivered by EventBus, clears the loading
 * flag and completes a tap made while the ad was still loading.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.action.MarketplaceActionCreator;
import br.com.telrarel.activity.MonetizationWebViewActivity;
import br.com.telrarel.activity.WellnessScoreRuleActivity;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.store.MarketplaceStore;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.MarketplaceUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.ScoreStatusEnum;
import br.com.telrarel.view.CountingTextView;
import br.com.telrarel.view.LoadingView;
import br.com.telrarel.view.WellnessScoreIndicatorView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class WellnessScoreDetailFragment extends BaseFragment {

    /**
     * Both bounds use strict less-than in getWellnessOffer. A debt rule value below 230 selects
     * the cheque offer; otherwise a flow rule value below 116 selects the flow offer.
     */
    private static final int MAX_CHECK_OFFER_VALUE = 230;
    private static final int MAX_FLOW_OFFER_VALUE = 116;
    public static final String WELLNESS_OFFER = "emprestimo-pessoal";
    /**
     * The origin strings act as keys. The store lookup, the ad request, the click event and the
     * event-match check in onEventMainThread all use the same string.
     */
    private static String WELLNESS_FLOW_AD_ORIGIN = "saude-financeira-fluxo";
    private static String WELLNESS_CHEQUE_AD_ORIGIN = "saude-financeira-cheque";

    @Bind({R.id.wellness_current_score})
    CountingTextView mCurrentScore;

    @Bind({R.id.wellness_score_variation})
    TextView mScoreVariation;

    @Bind({R.id.wellness_score_status})
    TextView mScoreStatus;

    @Bind({R.id.wellness_investiment_score})
    CountingTextView mInvestimentScore;

    @Bind({R.id.wellness_flow_score})
    CountingTextView mFlowScore;

    @Bind({R.id.wellness_score_flow_subtitle})
    TextView mFlowScoreSubtitle;

    @Bind({R.id.wellness_score_debt_subtitle})
    TextView mDebtScoreSubtitle;

    @Bind({R.id.wellness_score_investiment_subtitle})
    TextView mInvestimentSubtitle;

    @Bind({R.id.wellness_debt_score})
    CountingTextView mDebtScore;

    @Bind({R.id.wellness_bottom_card})
    LinearLayout mBottonCardLayout;

    @Bind({R.id.wellness_indicator})
    LinearLayout mIndicator;

    @Bind({R.id.wellness_top_card})
    RelativeLayout mTopCardLayout;

    @Bind({R.id.wellness_marketplace_offer_check})
    LinearLayout marketplaceCheckOfferLayout;

    @Bind({R.id.wellness_marketplace_offer_flow})
    LinearLayout marketplaceFlowOfferLayout;

    private int mColorRed;
    private int mColorBlack;

    /**
     * Server month index, and loadRules also reads mSelectedMonth - 1 as the previous month. build
     * sets it as a plain field rather than in arguments, so onSaveInstanceState is what keeps it
     * across recreation.
     */
    private int mSelectedMonth;

    private String            mMessageLoading;
    private WellnessScoreController mScoreController;
    private DashboardMarketplaceController mMarketplaceController;

    private Analytics mAnalytics;
    private View mRootView;

    /**
     * loadRules replaces mScore and previousScore on each call. The three rule fields come from
     * mScore's rules and are read by setContents, setupAllStatus, getWellnessOffer and the click
     * listeners.
     */
    private GBScore        mScore;
    private GBScore        previousScore;
    private GBScoreRule    mInvestimentRule;
    private GBScoreRule    mFlowRule;
    private GBScoreRule    mDebtRule;

    /**
     * setupAllStatus indexes these colours by ScoreStatusEnum ordinal, so the resource array needs
     * at least one entry per status constant.
     */
    private int[] mStatusColors;

    // MARKET PLACE STUFF
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    private MarketplaceActionCreator marketplaceActionCreator;
    private MarketplaceStore store;
    /**
     * Origin of the ad last passed to loadAdIfNecessary. onEventMainThread ignores store events
     * for any other origin once this is set.
     */
    private String selectedAdOrigin;
    /**
     * isLoadingAd is true while a requested ad has not arrived. clickedOnAd records a tap made
     * during that time so the event handler can complete it.
     */
    private boolean isLoadingAd;
    private boolean clickedOnAd;
    /**
     * Set by onAttach and cleared by onDetach. Redirects only run while this is true, because they
     * start activities and read resources through the activity.
     */
    private boolean mIsAttached;
    private boolean hasPendingContentUpdates = false;
    private MaterialDialog dialog;

    /**
     * Sets the month directly on the new instance. onCreate replaces it only when saved state is
     * present.
     */
    public static WellnessScoreDetailFragment build(int selectedMonth) {
        WellnessScoreDetailFragment fragment = new WellnessScoreDetailFragment();
        fragment.mSelectedMonth = selectedMonth;
        return fragment;
    }

    /**
     * update does nothing until onCreateView has set mRootView. Calling this earlier only stores
     * the month, which the later onCreateView pass then uses.
     */
    public void setSelectedMonth(int month) {
        mSelectedMonth = month;
        update();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedMonth", mSelectedMonth);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("Fragment WS onCreate");

        mAnalytics = Analytics.getSharedInstance(getActivity());
        mColorRed = getActivity().getResources().getColor(R.color.app_vermelho);
        mColorBlack = getActivity().getResources().getColor(R.color.app_texto_preto);
        mStatusColors = getActivity().getResources().getIntArray(R.array.wellness_score_colors);
        mMessageLoading = getActivity().getResources().getString(R.string.loading_view_pager);

        if (savedInstanceState != null){
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth");
        }

        // The dialog is shown while a tapped ad is still loading. It is hidden on resume or when
        // the redirect goes ahead, and dismissed in onDestroy.
        dialog = LoadingView.createDialog(getContext(), "MyFinanceApp", "Aguarde");
        marketplaceActionCreator = new MarketplaceActionCreator(getContext(), spiceManager);
        // This registration pairs with the unregister in onDestroy; between the two calls, store
        // change events reach onEventMainThread.
        EventBus.getDefault().register(this);
        store = new MarketplaceStore(getContext());
        isLoadingAd = false;
        clickedOnAd = false;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        mIsAttached = true;
        // Resetting the flag on attach means loadAdIfNecessary and redirectToWellnessOffer do not
        // treat a request made before attaching as still pending.
        isLoadingAd = false;
    }

    @Override public void onDetach() {
        super.onDetach();
        mIsAttached = false;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null mRootView is what lets update run. Binding must come before setFonts,
        // setListeners and update, because all three use the bound fields.
        mRootView = inflater.inflate(R.layout.fragment_wellness_score_detail, container, false);
        ButterKnife.bind(this, mRootView);
        this.setFonts();
        this.setListeners();
        this.update();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The manager is stopped only in onDestroy, so without this check a repeated onStart would
        // try to start it again; with it, the manager is started once.
        if (!spiceManager.isStarted()) {
            spiceManager.start(getActivity());
        }
    }

    @Override public void onResume() {
        super.onResume();

        // Hides any loading dialog left over from a tap before leaving the screen. It then
        // re-evaluates the offer, which is skipped when no score value has been loaded.
        dialog.hide();
        if (mScore != null && mScore.getValue() != null)
            updateWellnessScoreOffer();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (spiceManager.isStarted())
            spiceManager.shouldStop();

        EventBus.getDefault().unregister(this);
        store.shouldStop();
        dialog.dismiss();
    }

    /**
     * loadRules must run first, because every later step reads mScore and the rule fields. A null
     * score value is the signal for the empty state. Fonts and listeners are applied again on each
     * refresh, replacing those set in onCreateView.
     */
    public void update() {
        if (mRootView != null) {
            loadRules();
            if (mScore.getValue() != null) {
                mTopCardLayout.setVisibility(View.VISIBLE);
                mBottonCardLayout.setVisibility(View.VISIBLE);
                setContents();
                setFonts();
                setListeners();
                updateWellnessScoreOffer();
                hasPendingContentUpdates = false;
            } else
                showNoWellnessWarning();
        }
    }

    /**
     * Empty state for a month with no score value: both cards are set to GONE, and no content,
     * listener or offer is refreshed.
     */
    private void showNoWellnessWarning() {
        mTopCardLayout.setVisibility(View.GONE);
        mBottonCardLayout.setVisibility(View.GONE);
    }

    /**
     * Created lazily with the current activity and then reused, so every score and percentile
     * lookup in this fragment goes through one controller.
     */
    public WellnessScoreController getScoreController() {
        if (mScoreController == null)
            mScoreController = new WellnessScoreController(getActivity());
        return mScoreController;
    }

    public DashboardMarketplaceController getMarketplaceController() {
        if (mMarketplaceController == null)
            mMarketplaceController = new DashboardMarketplaceController(getActivity());
        return mMarketplaceController;
    }

    /**
     * Needs mScore and all three rule fields to hold non-null values. intValue truncates, so a
     * rule value of 87.9 is passed as 87.
     */
    private void setContents() {
        //GERAL
        mCurrentScore.setTextForAnimationFromCurrentValue(mScore.getValue().intValue());

        // PARTIAL
        mFlowScore.setTextForAnimationFromCurrentValue(mFlowRule.getValue().intValue());
        mInvestimentScore.setTextForAnimationFromCurrentValue(mInvestimentRule.getValue().intValue());
        mDebtScore.setTextForAnimationFromCurrentValue(mDebtRule.getValue().intValue());

        //PREV MONTH ?
        checkPreviousMonthScore();

        // INDICATOR
        setupIndicatorChart();

        // STATUS
        setupAllStatus();
    }

    /**
     * Tapping the indicator only logs an event. Tapping a partial score logs an event and opens
     * that rule's detail for the shown month. Tapping an offer goes through
     * redirectToWellnessOffer with that offer's origin.
     */
    private void setListeners() {
        mIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou Wellness Score Gráfico", "Wellness Score", "Tentou clicar", null);
            }
        });
        mRootView.findViewById(R.id.wellness_flow_score_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou Wellness Score Fluxo", "Wellness Score","Tentou clicar", null);
                startDetailActivity(mFlowRule);
            }
        });
        mRootView.findViewById(R.id.wellness_investiment_score_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou Wellness Score Investimento", "Wellness Score","Tentou clicar", null);
                startDetailActivity(mInvestimentRule);
            }
        });
        mRootView.findViewById(R.id.wellness_debt_score_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou Wellness Score Dívida", "Wellness Score","Tentou clicar", null);
                startDetailActivity(mDebtRule);
            }
        });

        marketplaceFlowOfferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToWellnessOffer(WELLNESS_FLOW_AD_ORIGIN);
            }
        });

        marketplaceCheckOfferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToWellnessOffer(WELLNESS_CHEQUE_AD_ORIGIN);
            }
        });
    }

    private void setFonts() {
        FontUtils.setRobotoFont(getActivity(), mCurrentScore, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mFlowScore, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mInvestimentScore, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mDebtScore, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mFlowScoreSubtitle, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mInvestimentSubtitle, FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(getActivity(), mDebtScoreSubtitle, FontUtils.FontFamily.ROBOTO_LIGHT);
    }

    /**
     * Passes the rule id and the month being shown; the rule object itself is not put in the
     * intent.
     */
    private void startDetailActivity(GBScoreRule selectedRule) {
        Intent it = new Intent(getActivity(), WellnessScoreRuleActivity.class);
        it.putExtra(WellnessScoreRuleActivity.SELECTED_SCORE_ID_EXTRA, selectedRule.getId());
        it.putExtra(WellnessScoreRuleActivity.SCORE_REFERENCE_MONTH, mSelectedMonth);
        startActivity(it);
    }

    /**
     * Each status is chosen from a value and that rule type's percentiles. The general score takes
     * its title and colour from its status. The three partial scores use mStatusColors at the
     * status ordinal, so a status with ordinal 2 colours the text with the third array entry.
     */
    private void setupAllStatus() {
        ScoreStatusEnum statusGeneral   = ScoreStatusEnum.getStatus(mScore.getValue(), getScoreController().getPercentiles(ScoreRuleEnum.GERAL));
        ScoreStatusEnum statusFlow    = ScoreStatusEnum.getStatus(mFlowRule.getValue(), getScoreController().getPercentiles(ScoreRuleEnum.FLUXO));
        ScoreStatusEnum statusInvestiment   = ScoreStatusEnum.getStatus(mInvestimentRule.getValue(), getScoreController().getPercentiles(ScoreRuleEnum.INVESTIMENTO));
        ScoreStatusEnum statusDebt    = ScoreStatusEnum.getStatus(mDebtRule.getValue(), getScoreController().getPercentiles(ScoreRuleEnum.DIVIDA));

        mScoreStatus.setText(Html.fromHtml("Sua pontuação está " + statusGeneral.getStatusTitleColored()));
        mCurrentScore.setTextColor(statusGeneral.getGeneralScoreColor());

        mDebtScore.setTextColor(mStatusColors[statusDebt.ordinal()]);
        mFlowScore.setTextColor(mStatusColors[statusFlow.ordinal()]);
        mInvestimentScore.setTextColor(mStatusColors[statusInvestiment.ordinal()]);
    }

    /**
     * At most one offer layout is visible. getWellnessOffer tests CHECK before FLOW, so a month
     * that is below both thresholds shows the cheque offer. Showing an offer also starts loading
     * its ad, so a later tap can open it without waiting.
     */
    private void updateWellnessScoreOffer() {
        WellnessScoreOffer wellnessScoreOffer = getWellnessOffer();
        if (wellnessScoreOffer.shouldShowFlowOffer()) {
            marketplaceFlowOfferLayout.setVisibility(View.VISIBLE);
            marketplaceCheckOfferLayout.setVisibility(View.GONE);
            loadAdIfNecessary(WELLNESS_FLOW_AD_ORIGIN);
        } else if (wellnessScoreOffer.shouldShowCheckOffer()) {
            marketplaceCheckOfferLayout.setVisibility(View.VISIBLE);
            marketplaceFlowOfferLayout.setVisibility(View.GONE);
            loadAdIfNecessary(WELLNESS_CHEQUE_AD_ORIGIN);
        } else {
            marketplaceFlowOfferLayout.setVisibility(View.GONE);
            marketplaceCheckOfferLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A store event counts when no origin has been selected yet, or when it is for the selected
     * origin. It ends the loading state. If the user tapped the offer while it was loading and the
     * fragment is still attached, the tap is replayed by calling redirectToWellnessOffer again.
     */
    public void onEventMainThread(MarketplaceStore.OnStoreChanged marketplaceAdUpdatedAction) {
        String receivedAdOrigin = marketplaceAdUpdatedAction.getOrigin();
        if (selectedAdOrigin == null || receivedAdOrigin.equals(selectedAdOrigin)) {
            isLoadingAd = false;
            if (mIsAttached && clickedOnAd) {
                clickedOnAd = false;
                redirectToWellnessOffer(selectedAdOrigin);
            }
        }
    }

    /**
     * Skips only when the same origin is already loading. A new origin, or any origin with no load
     * in progress, is looked up again; for example, showing cheque while flow is loading switches
     * selectedAdOrigin to cheque and checks the store for it. A cached ad ends loading at once; a
     * miss sends a request and waits for the store event.
     */
    public void loadAdIfNecessary(String origin) {
        if ((selectedAdOrigin == null || !origin.equals(selectedAdOrigin)) || !isLoadingAd) {
            selectedAdOrigin = origin;
            MarketplaceAd ad = store.getMarketplaceAd(origin);
            if (ad == null) {
                marketplaceActionCreator.requestMarketplaceAd(origin);
                isLoadingAd = true;
            } else
                isLoadingAd = false;
        }
    }

    /**
     * Debt 200 gives CHECK; debt 250 with flow 100 gives FLOW; debt 250 with flow 120 gives NONE.
     * Values are truncated to int before the comparison, so a debt of 229.9 becomes 229 and still
     * selects CHECK.
     */
    private WellnessScoreOffer getWellnessOffer() {
        int flowScoreValue = this.mFlowRule.getValue().intValue();
        int checkScoreValue =  this.mDebtRule.getValue().intValue();
        return (MAX_CHECK_OFFER_VALUE > checkScoreValue) ? WellnessScoreOffer.CHECK : (MAX_FLOW_OFFER_VALUE > flowScoreValue) ? WellnessScoreOffer.FLOW : WellnessScoreOffer.NONE;
    }

    /**
     * Returns null when the store holds no ad for this origin; the caller treats null the same as
     * an empty URL.
     */
    private String getWellnessOfferUrl(String origin) {
        MarketplaceAd ad = store.getMarketplaceAd(origin);
        if (ad == null)
            return null;
        return ad.getUrl();
    }

    /**
     * Opens the ad only when the fragment is attached and no ad is loading. Otherwise it records
     * the tap and shows the dialog, and onEventMainThread calls this method again once the store
     * reports the ad. When no ad is loading but the ad has no usable URL, a toast is shown instead
     * of navigating.
     */
    private void redirectToWellnessOffer(String origin) {
        if (mIsAttached && !isLoadingAd) {
            MarketplaceUtils.sendClickedMarketplaceEvent(getContext(), origin);
            dialog.hide();
            String offerUrl = getWellnessOfferUrl(origin);
            if (offerUrl != null && !offerUrl.isEmpty()) {
                // The map of extra URL parameters passed here is empty.
                final String finalUrl = MarketplaceUtils.buildUrl(getActivity(), offerUrl, new HashMap<String, String>());
                Intent i = new Intent(getActivity(), MonetizationWebViewActivity.class);
                i.putExtra("MONETIZATION_URL", finalUrl);
                startActivity(i);
            } else
                Toast.makeText(getActivity(), getString(R.string.wellness_offer_error), Toast.LENGTH_LONG).show();
        } else {
            clickedOnAd = true;
            dialog.show();
        }
    }

    /**
     * The percentiles are read before posting, but the score value is read when the runnable runs.
     * Posting defers the work until after layout, when getMeasuredWidth returns the laid-out width
     * instead of zero.
     */
    private void setupIndicatorChart() {
        final int[] percentiles  = getScoreController().getPercentiles(ScoreRuleEnum.GERAL);
        mIndicator.post(new Runnable() {
            public void run() {
                int width = mIndicator.getMeasuredWidth();
                Context context = getActivity();
                // The fragment may be detached by the time the posted task runs; in that case
                // nothing is drawn.
                if (context != null) {
                    // The existing child is handed to the indicator constructor for reuse, so each
                    // update does not add another chart view.
                    if (mIndicator.getChildCount() > 0)
                        new WellnessScoreIndicatorView(getActivity(), percentiles, mScore.getValue().intValue(), true, width, mIndicator.getChildAt(0));
                    else {
                        WellnessScoreIndicatorView v = new WellnessScoreIndicatorView(getActivity(), percentiles, mScore.getValue().intValue(), true, width);
                        mIndicator.addView(v.getView());
                    }
                }
            }
        });
    }

    /**
     * The variation is only shown when the previous month has a stored score; otherwise it is
     * hidden. If either score's value is null, the NullPointerException is caught and the variation
     * text is hidden. Current 500 and previous 520 give a diff of -20, shown in red.
     */
    private void checkPreviousMonthScore() {
        try {
            if (previousScore.getId() != null) {
                Float   diff = mScore.getValue() - previousScore.getValue();
                mScoreVariation.setTextColor((diff < 0) ? mColorRed : mColorBlack);
                mScoreVariation.setText(NumberFormatter.formatWellnessVariationPoints(diff));
                mScoreVariation.setVisibility(View.VISIBLE);
            } else {
                mScoreVariation.setVisibility(View.GONE);
            }
        } catch(NullPointerException e) {
            e.printStackTrace();
            mScoreVariation.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the previous month before the current one, both through the same controller. The rule
     * fields are reassigned only when the current score has an id. A rule whose type matches none
     * of the three cases is ignored.
     */
    private void loadRules() {
        previousScore = getScoreController().getScoreForServerMonth(mSelectedMonth - 1);
        mScore        = getScoreController().getScoreForServerMonth(mSelectedMonth);
        if (mScore.getId() != null) {
            List<GBScoreRule> rules = getScoreController().getScoreRules(mScore);
            for (GBScoreRule rule : rules) {
                switch(ScoreRuleEnum.get(rule.getScoreRuleType())) {
                    case FLUXO:
                        mFlowRule = rule;
                        break;
                    case DIVIDA:
                        mDebtRule = rule;
                        break;
                    case INVESTIMENTO:
                        mInvestimentRule = rule;
                        break;
                }
            }
        }
    }

    /**
     * Each constant turns on at most one offer; NONE turns on neither.
     */
    private enum WellnessScoreOffer {
        NONE(false, false),
        CHECK(false, true),
        FLOW(true, false);

        private boolean mShouldShowFlowOffer;
        private boolean mShouldShowCheckOffer;

        WellnessScoreOffer(boolean shouldShowFlowOffer, boolean shouldShowCheckOffer) {
            mShouldShowFlowOffer = shouldShowFlowOffer;
            mShouldShowCheckOffer = shouldShowCheckOffer;
        }

        public boolean shouldShowFlowOffer() {
            return mShouldShowFlowOffer;
        }

        public boolean shouldShowCheckOffer() {
            return mShouldShowCheckOffer;
        }
    }
}
