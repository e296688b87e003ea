/*
 * Answers whether the credit-offer and loan entries are available and which URL each one opens.
 * Credit offers depend on the dashboard marketplace record, and loans depend on a lending contract
 * in the cached raw data for the current month.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.cache.Lending;
import br.com.telrarel.cache.LendingContract;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.util.Commons;

import java.util.Calendar;

public class MonetizationController {

    DashboardMarketplaceController dashboardMarketplaceController;

    public MonetizationController(Context context) {
        this.dashboardMarketplaceController = new DashboardMarketplaceController(context);
    }

    public boolean isOfertasCreditoAvailable(){
        return (getMarketplace() != null);
    }

    public String getOfertasCreditoUrl(){
        return isOfertasCreditoAvailable() ? getMarketplace().getUrl() : "";
    }

    public boolean isMeusEmprestimosAvailable(){
        return (getContract() != null);
    }

    public String getMeusEmprestimosUrl(){
        // Both URL getters return an empty string rather than null when the item is unavailable,
        // and they look the item up twice.
        return isMeusEmprestimosAvailable() ? getContract().getUrl() : "";
    }

    public LendingContract getContract() {
        LendingContract contract = null;
        // The cache is keyed by the server month number derived from the device calendar. A
        // missing month entry, lending block or contract each leads to null.
        RawData rawData = Cache.getSharedInstance().getRawData(getCurrentMonth());
        if (rawData != null) {
            Lending lending = rawData.getLending();
            if (lending != null) {
                contract = lending.getContract();
            }
        }
        return contract;
    }

    private GBDashboardMarketplace getMarketplace (){
        return dashboardMarketplaceController.getDashboardMarketplace();
    }

    private Integer getCurrentMonth(){
        return Commons.getServerMonthNumber(Calendar.getInstance());
    }

}
