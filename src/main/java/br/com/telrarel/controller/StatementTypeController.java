/*
 * Looks up one statement type by its Stid through the DAO of the shared database handler.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.gen.GBStatementTypeDao;

public class StatementTypeController {
    private Context mContext;
    private GBStatementTypeDao mGBStatementTypeDao;

    public StatementTypeController(Context context) {
        mContext = context;
        mGBStatementTypeDao = DatabaseHandler.getSharedInstance(mContext).getGBStatementTypeDao();
    }

    /**
     * unique() returns null when no type matches; StatementController stores this result directly
     * as a statement's type.
     */
    public GBStatementType getStatementTypeById(Long statementTypeId) {
        return (GBStatementType) mGBStatementTypeDao.queryBuilder()
                .where(GBStatementTypeDao.Properties.Stid.eq(statementTypeId)).unique();
    }
}
