package br.com.telrarel.database;

import android.content.Context;

import br.com.telrarel.gen.GBTransactionDao;

/**
 * Thin view of the shared DatabaseHandler, for callers that reach the DAOs through TelraRel.
 */
public class TelraRelDatabaseHelper {
    private final DatabaseHandler mDatabaseHandler;

    public TelraRelDatabaseHelper(Context context) {
        mDatabaseHandler = DatabaseHandler.getSharedInstance(context);
    }

    public GBTransactionDao getTransactionDao() {
        return mDatabaseHandler.getGBTransactionDao();
    }
}
