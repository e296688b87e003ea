/*
 * Holds one instance of each dashboard card model plus a goal-card visibility flag, as a mutable
 * serializable container. Every card field starts as null and stays null until its setter runs, so
 * callers must treat each getter's result as optional; the flag defaults to false. No setter
 * validates or copies its argument, so stored card objects are shared with whoever set them.
 * Serializing the whole container depends on each stored card being serializable, which every card
 * class in this package declares.
 */
package br.com.telrarel.model.card;

import java.io.Serializable;

public class DashboardCardsModel implements Serializable {

    private FeatureCardModel mFeatureCard;

    private MarketplaceCardModel mMarketplaceCard;

    private PlanningCardModel mPlanningCard;

    private SpendingChartCardModel mSpendingChartCard;

    private InOutCardModel mInOutCard;

    private WellnessScoreCardModel mWellnessScoreCard;

    private AccountsSummaryCardModel mAccountsSummaryCard;

    private NoTransactionsCardModel mNoTransactionsCard;

    //Indica se deve ser exibir o card da meta
    private boolean mIsGoalCardVisible;

    /**
     * Unlike the other card fields, its accessors are named getTokenCardModel and
     * setTokenCardModel rather than following the getXCard pattern.
     */
    private TokenCardModel mTokenCardModel;


    public FeatureCardModel getFeatureCard() {
        return mFeatureCard;
    }

    public void setFeatureCard(FeatureCardModel mFeatureCard) {
        this.mFeatureCard = mFeatureCard;
    }

    public MarketplaceCardModel getMarketplaceCard() {
        return mMarketplaceCard;
    }

    public void setMarketplaceCard(MarketplaceCardModel marketplaceCard) {
        this.mMarketplaceCard = marketplaceCard;
    }

    public PlanningCardModel getPlanningCard() {
        return mPlanningCard;
    }

    public void setPlanningCard(PlanningCardModel mPlanningCard) {
        this.mPlanningCard = mPlanningCard;
    }

    public SpendingChartCardModel getSpendingChartCard() {
        return mSpendingChartCard;
    }

    public void setSpendingChartCard(SpendingChartCardModel spendingChartCard) {
        this.mSpendingChartCard = spendingChartCard;
    }

    public InOutCardModel getInOutCard() {
        return mInOutCard;
    }

    public void setInOutCard(InOutCardModel mInOutCard) {
        this.mInOutCard = mInOutCard;
    }

    public WellnessScoreCardModel getWellnessScoreCard() {
        return mWellnessScoreCard;
    }

    public void setWellnessScoreCard(WellnessScoreCardModel mWellnessScoreCard) {
        this.mWellnessScoreCard = mWellnessScoreCard;
    }

    public AccountsSummaryCardModel getAccountsSummaryCard() {
        return mAccountsSummaryCard;
    }

    public void setAccountsSummaryCard(AccountsSummaryCardModel accountsSummaryCard) {
        this.mAccountsSummaryCard = accountsSummaryCard;
    }

    public NoTransactionsCardModel getNoTransactionsCard() {
        return mNoTransactionsCard;
    }

    public void setNoTransactionsCard(NoTransactionsCardModel noTransactionsCard) {
        this.mNoTransactionsCard = noTransactionsCard;
    }


    public boolean isGoalCardVisible() {
        return mIsGoalCardVisible;
    }

    /**
     * Only changes the flag; it neither creates nor clears any card model, so visibility and card
     * content are set independently.
     */
    public void setGoalCardVisible(boolean goalCardVisible) {
        mIsGoalCardVisible = goalCardVisible;
    }

    public TokenCardModel getTokenCardModel() {
        return mTokenCardModel;
    }

    public void setTokenCardModel(TokenCardModel mTokenCardModel) {
        this.mTokenCardModel = mTokenCardModel;
    }
}
