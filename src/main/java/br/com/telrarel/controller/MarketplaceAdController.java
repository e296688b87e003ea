/*
 * Stores marketplace ad URLs in a greenDAO table grouped by origin. insertMarketplaceAd deletes
 * every row with the same origin before inserting, so lookups normally find at most one row per
 * origin. cleanMarketplace empties the whole table.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.gen.MarketplaceAdDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MarketplaceAdController {

    public static final String AD_ORIGIN = "saldo-varejo";

    private MarketplaceAdDao marketplaceAdDao;
    private Context mContext;

    public MarketplaceAdController(Context context) {
        mContext = context;
        marketplaceAdDao =
                DatabaseHandler.getSharedInstance(mContext).getMarketplaceAdDao();
    }

    /**
     * Get marketplace ads by origin
     */
    private List<MarketplaceAd> getMarketplaceAdsByOrigin(String origin){
        // Filters on the Origin column. Both callers only check the size of the returned list.
        QueryBuilder<MarketplaceAd> qb = marketplaceAdDao.queryBuilder();
        qb.where(MarketplaceAdDao.Properties.Origin.eq(origin));

        return qb.list();
    }

    /**
     * Insert the new marketplace ad, replacing any ad with the same origin
     */
    public void insertMarketplaceAd(String origin, String url){
        // Deleting the existing rows first keeps one ad per origin. Without it, a second insert
        // would leave two rows and getMarketplaceAdByOrigin would return whichever comes first.
        List<MarketplaceAd> sameOriginAds = getMarketplaceAdsByOrigin(origin);
        if (sameOriginAds.size() > 0){
            for (MarketplaceAd ad : sameOriginAds) {
                marketplaceAdDao.delete(ad);
            }
        }

        MarketplaceAd marketplaceAd = new MarketplaceAd();
        marketplaceAd.setOrigin(origin);
        marketplaceAd.setUrl(url);
        marketplaceAdDao.insert(marketplaceAd);
    }

    public MarketplaceAd getMarketplaceAdByOrigin(String origin){
        List<MarketplaceAd> marketplaceAds = getMarketplaceAdsByOrigin(origin);
        // Returns the first matching row, or null when the origin has no rows.
        return marketplaceAds.size() > 0 ? marketplaceAds.get(0) : null;
    }

    public void cleanMarketplace(){
        marketplaceAdDao.deleteAll();
    }

}
