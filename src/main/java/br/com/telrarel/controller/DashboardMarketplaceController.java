/*
 * Stores one marketplace offer from the cached server model as a single local row and reads it
 * back. Inserting converts the model and clears the table first; reading expects exactly one row.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.cache.Marketplace;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.gen.GBDashboardMarketplaceDao;

public class DashboardMarketplaceController {

    private Context mContext;
    private GBDashboardMarketplaceDao mGBDashboardMarketplaceDao;

    public DashboardMarketplaceController(Context context) {
        mContext = context;
        mGBDashboardMarketplaceDao = DatabaseHandler.getSharedInstance(mContext).getGBDashboardMarketplaceDao();
    }

    /**
     * Deletes before inserting so only the newest offer remains.
     */
    public void insertDashboardMarketplace(Marketplace marketplace) {
        mGBDashboardMarketplaceDao.deleteAll();
        mGBDashboardMarketplaceDao.insert(convert(marketplace));
    }

    /**
     * Any exception from the query, including one for zero or several rows, clears the table and
     * returns null. Callers must treat null as no offer.
     */
    public GBDashboardMarketplace getDashboardMarketplace() {
        GBDashboardMarketplace mGBDashboardMarketplace = null;
        try {
            mGBDashboardMarketplace = mGBDashboardMarketplaceDao.queryBuilder().uniqueOrThrow();
        } catch (Exception e) {
            mGBDashboardMarketplaceDao.deleteAll();
        }
        return mGBDashboardMarketplace;
    }

    /**
     * Copies field by field the ad segment, the URL, and the value and installment ranges with
     * their defaults and steps. Any field not set here keeps the new object's default.
     */
    private GBDashboardMarketplace convert(Marketplace marketplace) {
        GBDashboardMarketplace dashboardMarketplace = new GBDashboardMarketplace();
        dashboardMarketplace.setAdSegment(marketplace.getAdSegment());
        dashboardMarketplace.setUrl(marketplace.getUrl());
        dashboardMarketplace.setMinValue(marketplace.getMinValue());
        dashboardMarketplace.setMaxValue(marketplace.getMaxValue());
        dashboardMarketplace.setDefaultValue(marketplace.getDefaultValue());
        dashboardMarketplace.setValueStep(marketplace.getValueStep());
        dashboardMarketplace.setMinInstallment(marketplace.getMinInstallment());
        dashboardMarketplace.setMaxInstallment(marketplace.getMaxInstallment());
        dashboardMarketplace.setDefaultInstallment(marketplace.getDefaultInstallment());
        dashboardMarketplace.setInstallmentStep(marketplace.getInstallmentStep());
        return dashboardMarketplace;
    }

    public void cleanMarketplace() {
        mGBDashboardMarketplaceDao.deleteAll();
    }
}
