/*
 * Describes one expandable section for the expandable RecyclerView library: a header title, a sum
 * text, whether the section starts expanded, and its child rows. The library reads the children
 * and the initial expansion through the ParentListItem methods.
 */
package br.com.telrarel.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class TransactionsParentItem implements ParentListItem {
    /**
     * A raw list, so children of any type can be stored. getChildItemList returns this same list.
     */
    private List mChildrenItems;
    private boolean mIsInitiallyExpanded;

    /**
     * Header title.
     */
    private String mHeaderTitle;

    private String mSumText;

    public TransactionsParentItem(List childrenItems, String headerTitle,
                                  boolean isInitiallyExpanded, String sumText) {
        mChildrenItems = childrenItems;
        mHeaderTitle = headerTitle;
        mIsInitiallyExpanded = isInitiallyExpanded;
        mSumText = sumText;
    }

    @Override
    public List<?> getChildItemList() {
        return mChildrenItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return mIsInitiallyExpanded;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    public String getSumText() {
        return mSumText;
    }

    public void setSumText(String sumText) {
        mSumText = sumText;
    }
}
