/*
 * Host callbacks for the current query, per-year transaction items and raw data reloads.
 */
package br.com.telrarel.util;

import java.util.ArrayList;

public interface OnRefreshData {
    String getCurrentQuery();

    void keepQueryAfterChangingMonth(String query);

    ArrayList<Object> getListViewTransactionItems(Integer year);

    void getRawData(int forceRefresh);
}
