/*
 * Holds the accounts balance sum as a formatted string with cents, computed once in the
 * constructor, so later balance changes are not reflected.
 */
package br.com.telrarel.model;

import br.com.telrarel.util.NumberFormatter;

public class AccountsTotalModel {

    private String mTotalDescription;

    public AccountsTotalModel(float accountsBalanceSum) {
        mTotalDescription = NumberFormatter.getStringForValueWithCents(accountsBalanceSum);
    }

    public String getTotalDescription() {
        return mTotalDescription;
    }
}
