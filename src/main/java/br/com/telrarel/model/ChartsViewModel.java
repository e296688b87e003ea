/*
 * Mutable data for the charts screen: per-category graph items and their colors, the top spent
 * transactions, the selected month, income and outcome totals, and whether a raw data request is
 * pending. Setters store what they are given, and only getCategories hands out a new list.
 */
package br.com.telrarel.model;

import br.com.telrarel.model.list.TransactionListViewModel;

import java.util.ArrayList;
import java.util.List;

public class ChartsViewModel {
    /**
     * Defaults to 0, like income, until its setter is called.
     */
    private float outcome;
    private ArrayList<GraphItem> mGraphItems;
    private List<TransactionListViewModel> topFiveSpentTransactions;
    private String[] graphColors;
    private boolean mWaitingRawDataRequest;
    /**
     * Defaults to 0 until setSelectedMonth is called.
     */
    private int mSelectedMonth;
    private float income;

    public ArrayList<GraphItem> getGraphItems() {
        return mGraphItems;
    }

    public void setGraphItems(final ArrayList<GraphItem> graphItems) {
        mGraphItems = graphItems;
    }

    /**
     * The per-category graph items, in a copy of getGraphItems' list (null while that is null).
     */
    public ArrayList<GraphItem> getCategories() {
        return mGraphItems == null ? null : new ArrayList<>(mGraphItems);
    }

    public String[] getGraphColors() {
        return graphColors;
    }

    public void setGraphColors(String[] graphColors) {
        this.graphColors = graphColors;
    }

    public List<TransactionListViewModel> getTopFiveSpentTransactions() {
        return topFiveSpentTransactions;
    }

    public void setTopFiveSpentTransactions(List<TransactionListViewModel> topFiveSpentTransactions) {
        this.topFiveSpentTransactions = topFiveSpentTransactions;
    }

    public boolean isWaitingRawDataRequest() {
        return mWaitingRawDataRequest;
    }

    public void setWaitingRawDataRequest(boolean waitingRawDataRequest) {
        mWaitingRawDataRequest = waitingRawDataRequest;
    }

    /**
     * Both lists must be set first, or this throws. It is true only when both are non-empty, so
     * three top transactions with no graph items give false.
     */
    public boolean hasTransactions() {
        return !topFiveSpentTransactions.isEmpty() && !mGraphItems.isEmpty();
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public float getOutcome() {
        return outcome;
    }

    public void setOutcome(float outcome) {
        this.outcome = outcome;
    }
}
