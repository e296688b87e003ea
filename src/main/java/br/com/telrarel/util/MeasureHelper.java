/*
 * Times named operations: startMeasure stamps a start time per MeasureType, endMeasure turns the
 * gap into milliseconds, logs it and records it as an Analytics metric, and cancelMeasure drops a
 * pending start. One lazily created instance holds the map of pending starts, so start and end for
 * a type pair up only through getInstance. An end with no pending start records nothing.
 */
package br.com.telrarel.util;

import android.content.Context;

import br.com.telrarel.tracker.Analytics;

import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

public class MeasureHelper {

    /**
     * The id keys the pending-start map, so two types sharing an id would share a timer. Event and
     * category become the metric's name and category.
     */
    public enum MeasureType {
        DASHBOARD(1, "reload", "dashboard"),
        DASHBOARD_FULL(2, "reload", "dashboard_full"),
        FIRST_LOAD(3, "load", "first_load");

        int mId;
        String mEvent;
        String mCategory;

        MeasureType(int id, String event, String category) {
            mId = id;
            mEvent = event;
            mCategory = category;
        }

        public int getId() {
            return mId;
        }

        public String getEvent() {
            return mEvent;
        }

        public String getCategory() {
            return mCategory;
        }
    }

    /**
     * Maps a MeasureType id to the time its measurement started. An entry exists only between a
     * start and the matching end or cancel.
     */
    private HashMap<Integer, Date> mMeasureList;

    private static MeasureHelper sInstance;

    private MeasureHelper() {
        mMeasureList = new HashMap<>();
    }

    /**
     * Creates the shared instance on first call, without locking.
     */
    public static MeasureHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MeasureHelper();
        }

        return sInstance;
    }

    //Cancel measure
    public void cancelMeasure(MeasureType... list) {
        if (list != null) {
            for (MeasureType it : list) {
                cancelMeasure(it);
            }
        }
    }

    private void cancelMeasure(MeasureType item) {
        if (item != null) {
            int key = item.getId();

            if (mMeasureList.containsKey(key)) {
                mMeasureList.remove(key);
            }
        }
    }


    //Start measure
    public void startMeasure(MeasureType... list) {
        // One timestamp is taken for the whole call, so every listed type starts at the same
        // instant.
        if (list != null) {
            Date date = new Date();
            for (MeasureType it : list) {
                startMeasure(it, date);
            }
        }
    }

    /**
     * Starting a type that is already pending replaces its start time, so only the latest start
     * counts.
     */
    private void startMeasure(MeasureType item, Date date) {
        if (item != null) {
            int key = item.getId();

            if (mMeasureList.containsKey(key)) {
                mMeasureList.remove(key);
            }

            mMeasureList.put(key, date);
        }
    }

    //End measure
    public void endMeasure(Context context, MeasureType... list) {
        if (list != null) {
            Date date = new Date();
            for (MeasureType it : list) {
                endMeasure(context, it, date);
            }
        }
    }

    /**
     * Elapsed time is end minus start in milliseconds: a type started at 1000 and ended at 1350
     * sends 350.0 as the metric. The entry is then removed, so a second end does nothing.
     */
    private void endMeasure(Context context, MeasureType item, Date date) {
        if (item != null) {
            int key = item.getId();

            if (mMeasureList.containsKey(key)) {
                Date startDate = mMeasureList.get(key);
                double elapsedTime = date.getTime() - startDate.getTime();

                Timber.d(item.getCategory() + ": " + elapsedTime + "ms");

                Analytics.getSharedInstance(context).recordMetricWithName(item.getEvent(), item.getCategory(), elapsedTime);

                mMeasureList.remove(key);
            }
        }
    }

}
