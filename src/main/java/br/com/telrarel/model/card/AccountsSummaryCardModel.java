/*
 * Wraps a list of account summary items in a serializable card model; the constructor stores the
 * list reference as given and the getter returns that same list.
 */
package br.com.telrarel.model.card;

import br.com.telrarel.model.list.AccountsSummaryModel;

import java.io.Serializable;
import java.util.List;

public class AccountsSummaryCardModel implements Serializable {
    private List<AccountsSummaryModel> mDashboardContasItens;

    public AccountsSummaryCardModel(List<AccountsSummaryModel> accountsSummaryModels) {
        this.mDashboardContasItens = accountsSummaryModels;
    }

    public List<AccountsSummaryModel> getDashboardContasItens() {
        return mDashboardContasItens;
    }
}
