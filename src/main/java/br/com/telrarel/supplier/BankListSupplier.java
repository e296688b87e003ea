/*
 * Reports whether any statement type groups are already stored locally, by loading all of them
 * through a StatementController built from the given context.
 */
package br.com.telrarel.supplier;

import android.content.Context;

import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBStatementTypeGroup;

import java.util.List;

public class BankListSupplier {

    private Context mContext;

    public BankListSupplier(Context context) {
        mContext = context;
    }

    public boolean hasCachedStatementTypeGroup() {
        StatementController statementController = new StatementController(mContext);
        List<GBStatementTypeGroup> statementTypeGroups = statementController.getAllStatementTypeGroup();

        // A null result and an empty list both count as having no cached groups.
        return statementTypeGroups != null && !statementTypeGroups.isEmpty();
    }
}
