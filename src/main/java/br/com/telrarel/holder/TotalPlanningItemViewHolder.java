/*
 * Plain holder for the three views of a planning total row, filled only through its setters and
 * read back through its getters. It looks up no views itself, so each getter returns null until
 * its matching setter has been called.
 */
package br.com.telrarel.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Cached views of a planning total row (PlanningTotalAdapter). */
public class TotalPlanningItemViewHolder {

    private TextView mAccomplishedTextView;
    private TextView mPlannedTextView;
    private LinearLayout mLinearLayout;

    public TextView getAccomplishedTextView() {
        return mAccomplishedTextView;
    }

    public void setAccomplishedTextView(TextView accomplishedTextView) {
        mAccomplishedTextView = accomplishedTextView;
    }

    public TextView getPlannedTextView() {
        return mPlannedTextView;
    }

    public void setPlannedTextView(TextView plannedTextView) {
        mPlannedTextView = plannedTextView;
    }

    public LinearLayout getLinearLayout() {
        return mLinearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        mLinearLayout = linearLayout;
    }
}
