/*
 * Looks up a statement type group by its id through the group DAO, which it takes from the shared
 * database handler when constructed; load returns the stored row for that key.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBStatementTypeGroup;
import br.com.telrarel.gen.GBStatementTypeGroupDao;

public class StatementTypeGroupController {

    private Context mContext;

    private GBStatementTypeGroupDao mGBStatementTypeGroupDao;

    public StatementTypeGroupController(Context context) {
        mContext = context;

        mGBStatementTypeGroupDao = DatabaseHandler.getSharedInstance(context).getGBStatementTypeGroupDao();
    }

    public GBStatementTypeGroup getStatementTypeGroupById(Long statementGroupTypeId) {
        return mGBStatementTypeGroupDao.load(statementGroupTypeId);
    }
}
