/*
 * Pairs a category type with a checked flag that starts false; both can be replaced after
 * construction.
 */
package br.com.telrarel.view;

import br.com.telrarel.gen.GBCategoryType;

public class NewCategoryGroupItem {

    private GBCategoryType mCategoryType;
    /**
     * Starts unchecked; only setChecked changes it.
     */
    private boolean isChecked = false;

    public NewCategoryGroupItem(GBCategoryType categoryType) {
        this.mCategoryType = categoryType;
    }

    public GBCategoryType getCategoryType() {
        return mCategoryType;
    }

    public void setCategoryType(GBCategoryType categoryType) {
        this.mCategoryType = categoryType;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

}
