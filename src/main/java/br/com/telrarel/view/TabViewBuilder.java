/*
 * Maps a tab type string to a newly created view for that tab, passing the type on to the views
 * whose constructors take it. Unknown types fall back to a ChartsView built from the context
 * alone.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.view.View;

public class TabViewBuilder {

    /**
     * type must not be null, since a switch on a null String throws NullPointerException.
     * RadarCPFView, MarketplaceView and SummaryView are built from the context only and never
     * receive the type; each call creates a new view.
     */
    public static View buildTabViewForType(String type, Context context) {
        View view;

        switch (type) {
            case "TRANSACTIONS_TYPE":
                view = new TransactionsView(context, type);
                break;

            case "RADAR_CPF_TYPE":
                view = new RadarCPFView(context);
                break;

            case "CHARTS_TYPE":
                view = new ChartsView(context, type);
                break;

            case "PLANNING_TYPE":
                view = new PlanningView(context, type);
                break;

            case "WELLNESS_SCORE":
                view = new WellnessScoreView(context, type);
                break;

            case "GOAL_TYPE":
                view = new GoalView(context, type);
                break;

            case "BALANCE_TYPE":
                view = new BalanceView(context, type);
                break;

            case "MARKETPLACE_TYPE":
                view = new MarketplaceView(context);
                break;

            case "SUMMARY_TYPE":
                view = new SummaryView(context);
                break;

            // Unlike the CHARTS_TYPE case, the fallback ChartsView is given no type string.
            default:
                // create default view
                view = new ChartsView(context);
                break;
        }

        return view;
    }

}
