/*
 * Keeps badge counts per category in one shared instance and broadcasts changes. Each
 * setBadgeValue stores a count and posts an OnUpdateBadgeEvent on the default EventBus. The
 * launcher icon is changed only by refresh, which sets it to the sum of all counts, and by
 * clearBadges. updateBadges pulls fresh counts from the transaction and radar controllers and from
 * the support SDK.
 */
package br.com.telrarel.util;

import android.content.Context;

import br.com.telrarel.controller.RadarCPFController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBRadarCPF;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.helpshift.support.Support;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BadgeManager {

    private static BadgeManager sInstance;

    /**
     * Created lazily on first use. The Context from that first call is kept for the instance's
     * lifetime, and contexts passed later are ignored.
     */
    public static BadgeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BadgeManager(context);
        }

        return sInstance;
    }

    /**
     * CPF_RADAR is the only type flagged as a single badge, and updateRadarCPFBadge only ever
     * gives it 0 or 1.
     */
    public enum BadgeType {
        CPF_RADAR(true),
        TRANSACTIONS(false),
        PUSH_NOTIFICATION(false),
        CUSTOMER_SUPPORT(false);

        private boolean mIsSingleBadge;

        BadgeType(boolean isSingleBadge) {
            this.mIsSingleBadge = isSingleBadge;
        }

        public boolean isSingleBadge() {
            return mIsSingleBadge;
        }
    }

    private Map<BadgeType, Integer> mBadgeList;
    private Context mContext;

    private BadgeManager(Context context) {
        mContext = context;
        mBadgeList = new HashMap<BadgeType, Integer>();
    }

    /**
     * Posts a zero-value event for each known type before the map is emptied, so subscribers see
     * the reset. Replacing the value of an existing key does not change the map's structure, so
     * the loop does not fail on its own writes.
     */
    public void clearBadges() {
        for (BadgeType type : mBadgeList.keySet()) {
            clearBadgeValue(type);
        }

        mBadgeList.clear();

        try {
            Badges.removeBadge(mContext);
        } catch (BadgesNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void clearBadgeValue(BadgeType type) {
        setBadgeValue(type, 0);
    }

    /**
     * A type that was never set reads as 0.
     */
    public int getBadgeValue(BadgeType type) {
        return mBadgeList.containsKey(type) ? mBadgeList.get(type) : 0;
    }

    /**
     * Sums every stored count, so a type that was never set adds nothing.
     */
    public int getBadgeValue() {
        int count = 0;

        for (Map.Entry<BadgeType, Integer> entrySet : mBadgeList.entrySet()) {

            count += entrySet.getValue();
        }

        return count;
    }

    public void refresh() {
        for (BadgeType type : mBadgeList.keySet()) {
            updateBadge(type);
        }

        updateBadge();
    }

    /**
     * Launchers without badge support raise an exception, which is logged and ignored.
     */
    private void updateBadge() {
        try {
            Badges.setBadge(mContext, getBadgeValue());
        } catch (BadgesNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void updateBadge(BadgeType type) {
        EventBus.getDefault().post(new OnUpdateBadgeEvent(type));
    }

    /**
     * None of these steps touch the launcher icon; the icon total changes only when refresh runs.
     */
    public void updateBadges() {
        updateTransactionBadge();
        updateRadarCPFBadge();
        updateCustomerSupportBadge();
    }

    private void updateCustomerSupportBadge() {
        Integer count = Support.getNotificationCount();
        setBadgeValue(BadgeType.CUSTOMER_SUPPORT, count);
    }

    private void updateRadarCPFBadge() {
        RadarCPFController rcc = new RadarCPFController(mContext);

        GBRadarCPF radarCPFInfo = rcc.getRadarCPFInfo();
        // A missing radar record or a null flag counts as no changes.
        boolean hasChanges = (radarCPFInfo != null && radarCPFInfo.getHasChanges() != null && radarCPFInfo.getHasChanges());

        setBadgeValue(BadgeType.CPF_RADAR, (hasChanges ? 1 : 0));
    }

    private void updateTransactionBadge() {
        TransactionController transactionController = new TransactionController(mContext);

        // The stored count is whatever the controller returns for the current server month.
        int month = Commons.getServerMonthNumber();
        int transactionsCount = transactionController.getTransactionsSumByCategoryType(
                month, 6, false);

        setBadgeValue(BadgeType.TRANSACTIONS, transactionsCount);
    }

    /**
     * Posts the event even when the value is unchanged, and leaves the icon total alone.
     */
    public void setBadgeValue(BadgeType type, int value) {
        if (mBadgeList != null) {
            mBadgeList.put(type, value);
        }

        updateBadge(type);
    }

    /**
     * Carries only the type, so subscribers read the new count through getBadgeValue. Being a
     * non-static inner class, each event holds a reference to the manager.
     */
    public class OnUpdateBadgeEvent {
        private BadgeType mBadgeType;

        public OnUpdateBadgeEvent(BadgeType badgeType) {
            mBadgeType = badgeType;
        }

        public BadgeType getBadgeType() {
            return mBadgeType;
        }
    }
}
