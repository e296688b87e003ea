/*
 * Event carrying the result of loading a wellness score for one server month. It can also carry a
 * message, the selected score rule and whether that month is the current one. The constructor
 * overloads set different subsets of fields. Fields they skip stay null, except isCurrentMonth,
 * which defaults to true.
 */
package br.com.telrarel.util;

import br.com.telrarel.gen.GBScoreRule;

public class WellnessScoreEvent {
    private boolean mSucceed;
    private String mMessage;
    private int mServerMonth;
    /**
     * Initialised to true so that constructors without the flag report the current month.
     */
    private boolean isCurrentMonth = true;
    private GBScoreRule mSelectedRule;

    /**
     * Rule and message stay null; isCurrentMonth stays true.
     */
    public WellnessScoreEvent(boolean success, int month) {
        this.mSucceed = success;
        this.mServerMonth = month;
    }

    public WellnessScoreEvent(boolean success,  int month, GBScoreRule selectedRule) {
        this.mSucceed = success;
        this.mServerMonth = month;
        this.mSelectedRule = selectedRule;
    }

    /**
     * The only overload that sets both the rule and the current-month flag.
     */
    public WellnessScoreEvent(boolean success,  int month, GBScoreRule selectedRule, boolean isCurrentMonth) {
        this.mSucceed = success;
        this.mServerMonth = month;
        this.mSelectedRule = selectedRule;
        this.isCurrentMonth = isCurrentMonth;
    }


    /**
     * Sets the month flag without a rule, so getSelectedRule returns null.
     */
    public WellnessScoreEvent(boolean success,  int month, boolean isCurrentMonth) {
        this.mSucceed = success;
        this.mServerMonth = month;
        this.isCurrentMonth = isCurrentMonth;
    }

    /**
     * The message form leaves the rule null and isCurrentMonth true.
     */
    public WellnessScoreEvent(boolean success, String message, int month) {
        this.mSucceed = success;
        this.mMessage = message;
        this.mServerMonth = month;
    }

    public boolean isSucceed() {
        return mSucceed;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setSucceed(boolean succeed) {
        mSucceed = succeed;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getServerMonth() {
        return mServerMonth;
    }

    public void setServerMonth(int month) {
        mServerMonth = month;
    }

    public GBScoreRule getSelectedRule() {
        return mSelectedRule;
    }

    public void setSelectedRule(GBScoreRule selectedRule) {
        mSelectedRule = selectedRule;
    }

    @Override
    public String toString() {
        // Prints all five fields, including the rule via its own toString.
        final StringBuilder sb = new StringBuilder("WellnessScoreEvent{");
        sb.append("mSucceed=").append(mSucceed);
        sb.append(", mMessage='").append(mMessage).append('\'');
        sb.append(", mServerMonth=").append(mServerMonth);
        sb.append(", isCurrentMonth=").append(isCurrentMonth);
        sb.append(", mSelectedRule=").append(mSelectedRule);
        sb.append('}');
        return sb.toString();
    }
}
