/*
 * Holds the sections of a transactions screen, a flag for a pending raw-data request and the
 * selected month. hasTransactions checks whether any section has rows.
 */
package br.com.telrarel.model;

import java.util.ArrayList;
import java.util.List;

public class TransactionsViewModel {
    private List<TransactionsParentItem> mSectionItems = new ArrayList<>();

    private boolean isWaitingRawDataRequest;

    private int mSelectedMonth;

    public List<TransactionsParentItem> getSectionItems() {
        return mSectionItems;
    }

    public void setSectionItems(List<TransactionsParentItem> sectionItems) {
        mSectionItems = sectionItems;
    }

    public boolean isWaitingRawDataRequest() {
        return isWaitingRawDataRequest;
    }

    public void setIsWaitingRawDataRequest(boolean isWaitingRawDataRequest) {
        this.isWaitingRawDataRequest = isWaitingRawDataRequest;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;
    }

    /**
     * Returns true as soon as one section has a non-empty child list. An empty section list, or
     * sections that all have no children, give false. Each section's child list must be non-null.
     */
    public boolean hasTransactions() {
        for (TransactionsParentItem sectionItem : mSectionItems) {
            if (!sectionItem.getChildItemList().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
