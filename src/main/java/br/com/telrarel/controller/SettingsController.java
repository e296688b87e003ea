/*
 * Stores per-user boolean preferences as rows of a name/value table, reached through the shared
 * database handler and looked up by name. Each getter queries its row and returns the stored
 * value, or a fixed default when the query throws, which includes the case where no row exists
 * yet. Each setter updates the existing row or, when the lookup throws, inserts a new row tagged
 * with the current user's id. That means a logged-in user must be available before a key is first
 * written. setPrintscreenPermissionState turns the stored print-screen choice into a window flag,
 * and only the wellness setter broadcasts a change event.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBTutorial;
import br.com.telrarel.gen.GBTutorialDao;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;

import de.greenrobot.event.EventBus;

public class SettingsController {
    private Context mContext;
    /**
     * DAO for the name/value table that every getter and setter in this class queries.
     */
    private GBTutorialDao mDAO;

    /**
     * Values of the Name column that identify each stored setting; PREVIOUS_MONTH_DISMISSED is a
     * prefix completed with a month number rather than a full key.
     */
    public static String WELLNESS_VISIBLE = "wellnessVisible";
    public static String PREVIOUS_MONTH_DISMISSED = "previousMonthDismissed";
    public static String DUPLICATED_TRANSACTIONS_VISIBLE = "duplicatedTransactionsVisible";
    public static String ALLOW_PRINT_SCREEN = "allowPrintScreen";
    public static String SHOULD_PERSIST_PLANNING = "shouldPersistPlanning";

    public SettingsController(Context context) {
        mContext = context;
        mDAO = DatabaseHandler.getSharedInstance(mContext).getGBTutorialDao();
    }

    /**
     * Defaults to visible: any exception from the lookup, including no matching row, leaves the
     * initial true in place.
     */
    public boolean isWellnessScoreVisible() {
        boolean visible = true;
        try {
            // uniqueOrThrow throws when no row has this name, so the empty catch doubles as the
            // never-set path.
            GBTutorial wellnessSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(WELLNESS_VISIBLE))
                    .uniqueOrThrow();
            visible = wellnessSetting.getValue();
        } catch (Exception e) {
        }

        return visible;
    }

    /**
     * Writes the flag, then posts UPDATE_WELLNESSCORE on the default EventBus in the finally
     * block, so subscribers are notified whether the row was updated, inserted, or the insert
     * itself failed.
     */
    public void setWellnessScoreVisible(boolean wellnessScoreVisible) {
        try {
            GBTutorial wellnessSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(WELLNESS_VISIBLE))
                    .uniqueOrThrow();
            wellnessSetting.setValue(wellnessScoreVisible);
            mDAO.update(wellnessSetting);
        } catch (Exception e) {
            // Reached when no row matches the name; the new row needs the current user's id, so
            // getUser() must return a user here.
            GBTutorial wellnessSetting = new GBTutorial();
            UserController userController = UserController.getInstance(mContext);
            wellnessSetting.setUserId(userController.getUser().getId());
            wellnessSetting.setName(WELLNESS_VISIBLE);
            wellnessSetting.setValue(wellnessScoreVisible);
            mDAO.insert(wellnessSetting);
        } finally {
            EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_WELLNESSCORE));
        }
    }

    /**
     * Defaults to not dismissed. The key is the prefix plus the month number, so month 3 reads the
     * row named previousMonthDismissed3 and each month is tracked separately.
     */
    public boolean isPreviousMonthDismissed(int previousMonth) {
        boolean dismissed = false;
        String previousMonthPreferenceName = PREVIOUS_MONTH_DISMISSED + previousMonth;
        try {
            GBTutorial previousMonthSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(previousMonthPreferenceName)).uniqueOrThrow();
            dismissed = previousMonthSetting.getValue();
        } catch (Exception e) {
        }

        return dismissed;
    }

    /**
     * Uses the same prefix-plus-month key as isPreviousMonthDismissed, so both must get the same
     * month number to refer to the same row; unlike the wellness setter, it posts no event.
     */
    public void setPreviousMonthDismissed(boolean previousMonthDismissed, int previousMonth) {
        String previousMonthPreferenceName = PREVIOUS_MONTH_DISMISSED + previousMonth;
        try {
            GBTutorial previousMonthSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(previousMonthPreferenceName)).uniqueOrThrow();
            previousMonthSetting.setValue(previousMonthDismissed);
            mDAO.update(previousMonthSetting);
        } catch (Exception e) {
            GBTutorial previousMonthSetting = new GBTutorial();
            UserController userController = UserController.getInstance(mContext);
            previousMonthSetting.setUserId(userController.getUser().getId());
            previousMonthSetting.setName(previousMonthPreferenceName);
            previousMonthSetting.setValue(previousMonthDismissed);
            mDAO.insert(previousMonthSetting);
        }
    }
    /**
     * Defaults to visible when no row exists or the lookup fails.
     */
    public boolean isDuplicatedTransactionsVisible() {
        boolean visible = true;
        try {
            GBTutorial duplicatedTransactionsSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.
                    eq(DUPLICATED_TRANSACTIONS_VISIBLE)).uniqueOrThrow();
            visible = duplicatedTransactionsSetting.getValue();
        } catch (Exception e) {
        }

        return visible;
    }

    /**
     * Same update-or-insert pattern as the other setters; the user controller is fetched up front
     * but used only when a new row is inserted.
     */
    public void setDuplicatedTransactionsVisible(boolean duplicatedTransactionsVisible) {
        UserController userController = UserController.getInstance(mContext);
        try {
            GBTutorial duplicatedTransactionsSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(DUPLICATED_TRANSACTIONS_VISIBLE))
                    .uniqueOrThrow();
            duplicatedTransactionsSetting.setValue(duplicatedTransactionsVisible);
            mDAO.update(duplicatedTransactionsSetting);
        } catch (Exception e) {
            GBTutorial duplicatedTransactionsSetting = new GBTutorial();
            duplicatedTransactionsSetting.setUserId(userController.getUser().getId());
            duplicatedTransactionsSetting.setName(DUPLICATED_TRANSACTIONS_VISIBLE);
            duplicatedTransactionsSetting.setValue(duplicatedTransactionsVisible);
            mDAO.insert(duplicatedTransactionsSetting);
        }
    }

    /**
     * Defaults to allowing screenshots; setPrintscreenPermissionState reads this to choose the
     * window flag.
     */
    public boolean isAllowPrintScreen() {
        boolean allowed = true;
        try {
            GBTutorial allowPrintScreenSetting =  mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(ALLOW_PRINT_SCREEN))
                    .uniqueOrThrow();
            allowed = allowPrintScreenSetting.getValue();
        } catch (Exception e) {
        }

        return allowed;
    }


    /**
     * Stores the choice only; an open window keeps its current flag until
     * setPrintscreenPermissionState is called again with it.
     */
    public void setAllowPrintScreen(boolean allowPrintScreen) {
        UserController userController = UserController.getInstance(mContext);
        try {
            GBTutorial allowPrintScreenSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(ALLOW_PRINT_SCREEN))
                    .uniqueOrThrow();
            allowPrintScreenSetting.setValue(allowPrintScreen);
            mDAO.update(allowPrintScreenSetting);
        } catch (Exception e) {
            GBTutorial allowPrintScreenSetting = new GBTutorial();
            allowPrintScreenSetting.setUserId(userController.getUser().getId());
            allowPrintScreenSetting.setName(ALLOW_PRINT_SCREEN);
            allowPrintScreenSetting.setValue(allowPrintScreen);
            mDAO.insert(allowPrintScreenSetting);
        }
    }

    /**
     * Sets FLAG_SECURE when print screen is disallowed, which blocks screenshots of the window,
     * and clears the flag otherwise; a null window is ignored.
     */
    public void setPrintscreenPermissionState(Window window) {
        if (window != null) {
            if (!this.isAllowPrintScreen()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Defaults to true when nothing is stored or the lookup fails.
     */
    public boolean shouldPersistPlanningEdition() {
        boolean persist = true;
        try {
            GBTutorial persistPlanningEditionSetting =  mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(SHOULD_PERSIST_PLANNING))
                    .uniqueOrThrow();
            persist = persistPlanningEditionSetting.getValue();
        } catch (Exception e) {
        }

        return persist;
    }


    public void setShouldPersistPlanningEdition(boolean persistPlanningEdition) {
        UserController userController = UserController.getInstance(mContext);
        try {
            GBTutorial persistPlanningEditionSetting = mDAO.queryBuilder().where(GBTutorialDao.Properties.Name.eq(SHOULD_PERSIST_PLANNING))
                    .uniqueOrThrow();
            persistPlanningEditionSetting.setValue(persistPlanningEdition);
            mDAO.update(persistPlanningEditionSetting);
        } catch (Exception e) {
            GBTutorial persistPlanningEditionSetting = new GBTutorial();
            persistPlanningEditionSetting.setUserId(userController.getUser().getId());
            persistPlanningEditionSetting.setName(SHOULD_PERSIST_PLANNING);
            persistPlanningEditionSetting.setValue(persistPlanningEdition);
            mDAO.insert(persistPlanningEditionSetting);
        }
    }

    /**
     * True when at least one score-rule row exists; this reads a different table from the settings
     * above and ignores WELLNESS_VISIBLE.
     */
    public boolean containsWellnessScore() {
        return DatabaseHandler.getSharedInstance(mContext).getGBScoreRuleDao().count() > 0;
    }
}
