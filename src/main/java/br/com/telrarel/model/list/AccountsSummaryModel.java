/*
 * Serializable holder for an account's name, a float value and an icon id. The fields are filled
 * by one of the constructors and can be changed later through setters.
 */
package br.com.telrarel.model.list;

import java.io.Serializable;

public class AccountsSummaryModel implements Serializable {

    private String mAccountName;
    private float mAccountValue;
    /**
     * Defaults to 0 when built by a constructor that takes no icon.
     */
    private int mIcon;

    public AccountsSummaryModel(){

    }

    public AccountsSummaryModel(String accountName, float accountValue) {
        mAccountName = accountName;
        mAccountValue = accountValue;
    }

    /**
     * The only constructor that sets the icon. The two-argument form leaves it 0.
     */
    public AccountsSummaryModel(String accountName, float accountValue, int icon) {
        mAccountName = accountName;
        mAccountValue = accountValue;
        mIcon = icon;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String mAccountName) {
        this.mAccountName = mAccountName;
    }

    public float getAccountValue() {
        return mAccountValue;
    }

    public void setAccountValue(float mAccountValue) {
        this.mAccountValue = mAccountValue;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }
}
