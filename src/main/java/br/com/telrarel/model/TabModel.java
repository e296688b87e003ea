/*
 * Holds the settings of one tab: its type key, its title, whether month selection and a search
 * field are on, and the FabModel attached to it. Every field has a setter, so a tab can be
 * reconfigured after it is built.
 */
package br.com.telrarel.model;

public class TabModel {
    private String mType;
    private String mTitle;
    private boolean mMonthSelectionEnabled;
    private boolean mSearchFieldEnabled;
    private FabModel mFabModel;

    public TabModel(String type, String title, boolean monthSelectionEnabled, boolean searchFieldEnable) {
        mType = type;
        mTitle = title;
        mMonthSelectionEnabled = monthSelectionEnabled;
        mSearchFieldEnabled = searchFieldEnable;
        mFabModel = new FabModel(false);
    }

    /**
     * Builds a tab without a search field by passing false to the full constructor, so the tab
     * gets the same default FabModel.
     */
    public TabModel(String type, String title, boolean monthSelectionEnabled) {
        this(type, title, monthSelectionEnabled, false);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isMonthSelectionEnabled() {
        return mMonthSelectionEnabled;
    }

    public void setMonthSelectionEnabled(boolean monthSelectionEnabled) {
        mMonthSelectionEnabled = monthSelectionEnabled;
    }

    public FabModel getFabModel() {
        return mFabModel;
    }

    public void setFabModel(FabModel fabModel) {
        mFabModel = fabModel;
    }

    public boolean isSearchFieldEnabled() {
        return mSearchFieldEnabled;
    }

    public void setSearchFieldEnabled(boolean searchFieldEnabled) {
        mSearchFieldEnabled = searchFieldEnabled;
    }
}
