/*
 * Keeps at most one dashboard feature row: inserting clears the table first, and reading treats
 * anything other than exactly one row as invalid.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBDashboardFeature;
import br.com.telrarel.gen.GBDashboardFeatureDao;

import de.greenrobot.dao.DaoException;

public class DashboardFeatureController {

    private Context mContext;
    private GBDashboardFeatureDao mGBDashboardFeatureDao;

    public DashboardFeatureController(Context context) {
        mContext = context;
        mGBDashboardFeatureDao = DatabaseHandler.getSharedInstance(mContext).getGBDashboardFeatureDao();
    }

    public void insertDashboardFeature(GBDashboardFeature feature) {
        mGBDashboardFeatureDao.deleteAll();
        mGBDashboardFeatureDao.insert(feature);
    }

    /**
     * uniqueOrThrow throws a DaoException when there are zero or several rows. The table is then
     * cleared and null is returned, so the next insert starts from an empty table.
     */
    public GBDashboardFeature getDashboardFeature() {
        GBDashboardFeature mGBDashboardFeature = null;

        try {
            mGBDashboardFeature = mGBDashboardFeatureDao.queryBuilder().uniqueOrThrow();
        } catch (DaoException e) {
            mGBDashboardFeatureDao.deleteAll();
        } finally {
            return mGBDashboardFeature;
        }

    }

    public void cleanFeature() {
        mGBDashboardFeatureDao.deleteAll();
    }
}
