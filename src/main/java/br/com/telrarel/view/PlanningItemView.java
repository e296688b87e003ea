/*
 * Value object pairing a planned amount, an accomplished amount, a maximum and an item type. Only
 * the accomplished amount can change after construction, through its setter.
 */
package br.com.telrarel.view;

import br.com.telrarel.util.PlanningItemType;

public class PlanningItemView {
    private float mPlanned;
    private float mAccomplished;
    private float mMax;
    private PlanningItemType mItemType;

    public PlanningItemView(float planned, float accomplished, float max, PlanningItemType planningItemType) {
        this.mPlanned = planned;
        this.mAccomplished = accomplished;
        this.mMax = max;
        this.mItemType = planningItemType;
    }

    public float getPlanned() {
        return mPlanned;
    }

    public float getAccomplished() {
        return mAccomplished;
    }

    public void setAccomplished(float mAccomplished) {
        this.mAccomplished = mAccomplished;
    }

    public float getMax() {
        return mMax;
    }

    @Override
    public String toString() {
        // The text lists the three amounts but leaves out the item type.
        final StringBuilder sb = new StringBuilder("PlanningItemView{");
        sb.append("mPlanned=").append(mPlanned);
        sb.append(", mAccomplished=").append(mAccomplished);
        sb.append(", mMax=").append(mMax);
        sb.append('}');
        return sb.toString();
    }

    public PlanningItemType getItemType() {
        return mItemType;
    }
}
