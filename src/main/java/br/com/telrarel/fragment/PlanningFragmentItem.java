/*
 * Shows one month of budgets in a PlanningView built in code. setSelectedMonth stores the month
 * and, once the controller exists, posts an OnMonthSelectAction saying whether raw data must be
 * fetched. It then fetches that data through the SpiceManager of the host, which must implement
 * OnSpiceListener. A PlanningUpdateEvent for the same month reposts a plain OnMonthSelectAction
 * for that month.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;
import br.com.telrarel.action.OnMonthSelectAction;
import br.com.telrarel.activity.CategoriesActivity;
import br.com.telrarel.activity.PlanningDetailActivity;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.interfaces.PlanningSource;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.PlanningUpdateEvent;
import br.com.telrarel.view.PlanningView;

import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

/**
 * Budgets of the selected month (the planning list of PlanningView) inside PlanningFragment.
 * Months without cached transactions are fetched with the host's SpiceManager.
 */
public class PlanningFragmentItem extends BaseFragment implements PlanningSource {

    private int mSelectedMonth;
    private PlanningView mPlanningView;
    private PlanningController mPlanningController;
    private OnSpiceListener mSpiceListener;

    public static PlanningFragmentItem build(int selectedMonth) {
        PlanningFragmentItem fragment = new PlanningFragmentItem();
        // The month is only stored here; the load waits for onCreateView.
        fragment.mSelectedMonth = selectedMonth;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnSpiceListener fails here with ClassCastException.
        mSpiceListener = (OnSpiceListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlanningController = new PlanningController(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPlanningView = new PlanningView(getActivity());
        // Runs now that onCreate has made the controller, so the month given to build gets loaded.
        setSelectedMonth(mSelectedMonth);
        return mPlanningView;
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register in onCreate, so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * May come before onCreate (PlanningFragment adds this item asynchronously); the month is then
     * applied by onCreateView.
     */
    public void setSelectedMonth(int month) {
        mSelectedMonth = month;
        if (mPlanningController == null) {
            return;
        }
        // For example, if month m has no cached transactions, the action goes out flagged as
        // requesting raw data and getRawData(m, ...) starts.
        boolean requestRawData = !mPlanningController.hasCachedTransactionsForMonth(month);
        OnMonthSelectAction action = new OnMonthSelectAction(month);
        action.setRawDataRequested(requestRawData);
        EventBus.getDefault().post(action);
        if (requestRawData) {
            mPlanningController.getRawData(month, mSpiceListener.getSpiceManager());
        }
    }

    /**
     * The tutorial panel disables the list while anchored; closing the tutorial gives it back.
     */
    public void closeTutorial() {
        if (mPlanningView != null) {
            Commons.enableView(mPlanningView.findViewById(R.id.planning_scrollview_layout), true);
        }
    }

    /** PlanningActivity hands on the category picked for a new plan (PlanningFragment asks under 512): its budget opens. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CategoriesActivity.REQUEST_CODE_SELECTION_FOR_PLANNING && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), PlanningDetailActivity.class);
            // If the result lacks CATEGORY_ID, -2 is passed on; a missing SERVER_MONTH falls back
            // to this item's month.
            intent.putExtra("CATEGORY_ID", data.getLongExtra("CATEGORY_ID", -2));
            intent.putExtra("SERVER_MONTH", data.getIntExtra("SERVER_MONTH", mSelectedMonth));
            startActivity(intent);
        }
    }

    public void onEventMainThread(PlanningUpdateEvent event) {
        // Updates for other months are ignored, since each item shows a single month.
        if (event.getServerMonth() == mSelectedMonth) {
            EventBus.getDefault().post(new OnMonthSelectAction(mSelectedMonth));
        }
    }

    public interface OnSpiceListener {
        SpiceManager getSpiceManager();
    }
}
