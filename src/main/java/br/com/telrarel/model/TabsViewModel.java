/*
 * Holds the state of a tabbed screen: the ordered TabModel list, cache and account-update flags, a
 * loans URL, menu entries and the selected month. The two lookup methods scan the tab list in
 * order to map a tab type to its position.
 */
package br.com.telrarel.model;

import java.util.ArrayList;
import java.util.List;

public class TabsViewModel {
    private List<TabModel> mTabModelList = new ArrayList<>();
    private boolean isCacheAvailable;
    private boolean isAccountUpdating;
    private String mMyLoansUrl;
    private List<MenuModel> mMenuModelList;
    private int mSelectedMonth;

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;
    }

    public List<TabModel> getTabModelList() {
        return mTabModelList;
    }

    public void setTabModelList(List<TabModel> tabModelList) {
        mTabModelList = tabModelList;
    }

    public boolean isCacheAvailable() {
        return isCacheAvailable;
    }

    public void setIsCacheAvailable(boolean isCacheAvailable) {
        this.isCacheAvailable = isCacheAvailable;
    }

    public String getMyLoansUrl() {
        return mMyLoansUrl;
    }

    public void setMyLoansUrl(String myLoansUrl) {
        mMyLoansUrl = myLoansUrl;
    }

    public List<MenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    public void setMenuModelList(List<MenuModel> menuModelList) {
        mMenuModelList = menuModelList;
    }

    public boolean isAccountUpdating() {
        return isAccountUpdating;
    }

    public void setIsAccountUpdating(boolean isAccountUpdating) {
        this.isAccountUpdating = isAccountUpdating;
    }

    /**
     * Returns the index of the first tab whose type equals the argument, or 0 when none matches,
     * so a missing type looks the same as the first tab. With types [a, b], looking up c gives 0.
     * Each tab needs a non-null type because equals is called on it.
     */
    public int getTabIndexWithType(String type) {
        for (int i = 0; i < mTabModelList.size(); i++) {
            if (mTabModelList.get(i).getType().equals(type)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Does the same scan but returns null when nothing matches, so callers can tell a missing type
     * from index 0.
     */
    public Integer getNullableTabIndexWithType(String type) {
        for (int i = 0; i < mTabModelList.size(); i++) {
            if (mTabModelList.get(i).getType().equals(type)) {
                return i;
            }
        }
        return null;
    }
}
