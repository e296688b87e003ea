/*
 * Stores named boolean flags in the tutorial table, such as dismissed dashboard cards or
 * onboarding steps, with one row per name tied to the current user. Reads go through greenDAO
 * uniqueOrThrow, so a missing name shows up as an exception. Those exceptions lead to either a
 * default value or a rewrite of the row through insertOrReplaceItem, which first deletes every row
 * with that name and then inserts a fresh one.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBTutorial;
import br.com.telrarel.gen.GBTutorialDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class TutorialController {

    /**
     * The three constants are row names passed as the name argument of the methods below.
     */
    public static String GOAL_CARD_VISIBILITY = "showObjectiveGoal";

    public static String YOUTUBE_TUTORIAL_ACTIVATED = "youtubeTutorialActivated";

    public static String ONBOARD_DASH = "ONBOARD_DASH";

    private Context mContext;

    private GBTutorialDao mGBTutorialDao;

    public TutorialController(Context context) {
        mContext = context;
        mGBTutorialDao = DatabaseHandler.getSharedInstance(context).getGBTutorialDao();
    }


    /**
     * A missing row makes uniqueOrThrow throw, so the catch branch is where a first-time flag gets
     * created.
     */
    public void setDashboardFeatureDismissed(String name, boolean value) {
        try {
            GBTutorial gbTutorial = mGBTutorialDao.queryBuilder().where(GBTutorialDao.Properties.Name.eq(name)).uniqueOrThrow();
            if (gbTutorial == null) {
                insertOrReplaceItem(name, value);
            } else {
                gbTutorial.setValue(value);
                mGBTutorialDao.update(gbTutorial);
            }
        } catch (Exception e) {
            insertOrReplaceItem(name, value);
        }
    }

    /**
     * Returns false both when the flag was never stored and when the query fails, so "not
     * dismissed" is the default.
     */
    public boolean getDashboardFeatureDismissed(String name) {
        boolean isEnabled = false;
        try {
            GBTutorial gbTutorial = mGBTutorialDao.queryBuilder().where(GBTutorialDao.Properties.Name.eq(name)).uniqueOrThrow();
            isEnabled = gbTutorial.getValue();
        } catch (Exception e) {
            isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * getItem throws DaoException when no row or more than one row has this name. In that case
     * every row with the name is deleted, so duplicates collapse to one, and a new row is built
     * for the current user's id. The finally block applies the value and upserts whichever row it
     * ends up holding.
     */
    public GBTutorial insertOrReplaceItem(String name, boolean value) {
        GBTutorial gbTutorial = null;
        UserController userController = UserController.getInstance(mContext);
        try {
            gbTutorial = getItem(name);
        } catch (DaoException e) {
            deleteItem(name);
            gbTutorial = new GBTutorial();
            gbTutorial.setUserId(userController.getUser().getId());
            gbTutorial.setName(name);
        } finally {
            gbTutorial.setValue(value);
            mGBTutorialDao.insertOrReplace(gbTutorial);
        }
        return gbTutorial;
    }

    public void deleteItem(String name) {
        List<GBTutorial> itens = mGBTutorialDao.queryBuilder().where(GBTutorialDao.Properties.Name.eq(name)).list();
        if (itens != null && !itens.isEmpty()) {
            mGBTutorialDao.deleteInTx(itens);
        }
    }

    private GBTutorial getItem(String name) throws DaoException {
        GBTutorial gbPreference = mGBTutorialDao.queryBuilder()
                .where(GBTutorialDao.Properties.Name.eq(name)).uniqueOrThrow();
        return gbPreference;
    }

    /**
     * Lazily creates the flag. For example, isEnable("x", true) on an empty table inserts x=true
     * and returns true, and later calls return the stored value.
     */
    public boolean isEnable(String name, Boolean defaultValue) {
        boolean isEnabled;
        GBTutorial tutorial;

        try {
            tutorial = getItem(name);
        } catch (Exception ignored) {
            tutorial = insertOrReplaceItem(name, defaultValue);
        }
        isEnabled = tutorial.getValue();

        return isEnabled;
    }
}
