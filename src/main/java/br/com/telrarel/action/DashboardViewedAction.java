/*
 * Marker event with no data, posted by incrementDashboardViewCount.
 */
package br.com.telrarel.action;

public class DashboardViewedAction {
    public DashboardViewedAction(){

    }
}
