/*
 * Event asking the dashboard to refresh. It carries the source of the update, a month and whether
 * the user asked for it. The three constructors add fields in that order. Unset values default to
 * month 0 and userRequest false.
 */
package br.com.telrarel.util;

public class UpdateDashboardEvent {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without the accessors.
     */
    UpdateType mUpdateType;
    int mMonth;
    boolean mUserRequest;

    /**
     * Month stays 0, so receivers cannot tell this form from an explicit month 0.
     */
    public UpdateDashboardEvent(UpdateType type) {
        this.mUpdateType = type;
    }

    public UpdateDashboardEvent(UpdateType type, int month) {
        this.mUpdateType = type;
        this.mMonth = month;
    }

    /**
     * Only this form can mark the refresh as user-initiated.
     */
    public UpdateDashboardEvent(UpdateType type, int month, boolean userRequest) {
        this.mUpdateType = type;
        this.mMonth = month;
        this.mUserRequest = userRequest;
    }

    public boolean isUserRequest() {
        return mUserRequest;
    }

    public void setUserRequest(boolean userRequest) {
        mUserRequest = userRequest;
    }

    public UpdateType getUpdateType() {
        return mUpdateType;
    }

    public void setUpdateType(UpdateType updateType) {
        mUpdateType = updateType;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpdateDashboardEvent{");
        sb.append("mUpdateType=").append(mUpdateType);
        sb.append(", mMonth=").append(mMonth);
        sb.append(", mUserRequest=").append(mUserRequest);
        sb.append('}');
        return sb.toString();
    }
}
