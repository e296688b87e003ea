/*
 * Item-click listener base that keeps the ListView it was created for, so subclasses can reach it
 * through getListView while handling clicks.
 */
package br.com.telrarel.util;

import android.widget.AdapterView;
import android.widget.ListView;

public abstract class PlanningOnItemClickListener implements AdapterView.OnItemClickListener {

    ListView mListView;

    public ListView getListView() {
        return mListView;
    }

    public PlanningOnItemClickListener(ListView listView) {
        mListView = listView;
    }

}
