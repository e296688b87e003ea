/*
 * Tracks the refresh of one account. It holds the account id, a progress value and an
 * UpdateStatus. A new action starts at progress 0 in WAITING, and the setters move it through the
 * other states.
 */
package br.com.telrarel.util;

public class UpdateAccountAction {
    private Long mAccountId;
    private Float mProgress;
    /**
     * Starts as WAITING; the other UpdateStatus values are reached only through setUpdateStatus.
     */
    private UpdateStatus mUpdateStatus;

    /**
     * Progress is boxed, so it is set to 0f here to keep getProgress from returning null before
     * the first update.
     */
    public UpdateAccountAction(Long accountId) {
        this.mAccountId = accountId;
        this.mProgress = 0f;
        this.mUpdateStatus = UpdateStatus.WAITING;
    }

    public Long getAccountId() {
        return mAccountId;
    }

    public void setAccountId(Long accountId) {
        mAccountId = accountId;
    }

    public Float getProgress() {
        return mProgress;
    }

    public void setProgress(Float progress) {
        mProgress = progress;
    }

    public UpdateStatus getUpdateStatus() {
        return mUpdateStatus;
    }

    public void setUpdateStatus(UpdateStatus updateStatus) {
        mUpdateStatus = updateStatus;
    }

    @Override
    public String toString() {
        // Progress is not included, so two actions with different progress can print the same.
        final StringBuilder sb = new StringBuilder("UpdateAccountAction{");
        sb.append("mAccountId=").append(mAccountId);
        sb.append(", mUpdateStatus=").append(mUpdateStatus);
        sb.append('}');
        return sb.toString();
    }
}
