/*
 * Keeps the single signed-in user row in memory as a process-wide singleton, along with its DAO.
 * The same user is also kept as a Base64 JSON copy in shared preferences under the USER key.
 * createSecurityCopy writes that copy and updateUser reads it back: when the database has no user
 * row, or reading it fails, updateUser clears the user table and reinserts the copy. clearData
 * wipes the database, preferences, cache and session services, then drops the singleton so the
 * next getInstance starts fresh.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBTransactionDao;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.gen.GBUserDao;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.tracker.SupportTracker;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.BadgeManager;
import br.com.telrarel.util.SharedPreferencesHandler;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class UserController {

    /**
     * Created on the first getInstance call and reset to null by clearData.
     */
    private static UserController instance;

    private final SharedPreferencesHandler mHandler;

    /**
     * Cached user row. It may be null until it is loaded from the database or restored from the
     * preference copy.
     */
    private GBUser mUser;

    public static final String UPDATE_DATABASE_FINISHED = "UPDATE_DATABASE_FINISHED";

    private static final String USER = "USER";

    private Context mContext;

    private GBUserDao mGBUserDao;

    /**
     * If the user query throws, for example when more than one row exists, the preference copy is
     * restored instead. That restore empties the table first.
     */
    private UserController(final Context context) {
        mHandler = new SharedPreferencesHandler(context);
        try {
            mContext = context;
            mGBUserDao = DatabaseHandler.getSharedInstance(context).getGBUserDao();
            mUser = mGBUserDao.queryBuilder().unique();
            if (mUser == null) {
                mUser = updateUser();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
            mUser = updateUser();
        }
    }

    public static UserController getInstance(final Context context) {
        if (instance == null) {
            instance = new UserController(context);
        }
        return instance;
    }

    public Date getLastUpdateTimestamp() {
        Date date;
        if (mUser != null) {
            date = mUser.getLastUpdate();
        } else {
            date = new Date();
        }
        return date;
    }

    public void cleanDataFromOtherMonths() {
        PlanningController planningController = new PlanningController(mContext);
        planningController.deleteAllNotInCurrentMonth();

        TransactionController transactionController = new TransactionController(mContext);
        transactionController.deleteAllNotInCurrentMonth();

        RawDataController rawDataController = new RawDataController(mContext);
        rawDataController.deleteAllNotInCurrentMonth();
    }

    /**
     * When mUser is null, this loads from the database and gives "" if there is still no user. It
     * gives null when the cached token is empty and there is no preference copy, or when any step
     * throws. A token that is present but empty triggers a restore from the copy.
     */
    public String getSessionToken() {
        try {
            if (mUser == null) {
                mUser = mGBUserDao.queryBuilder().unique();
                return (mUser != null) ? mUser.getSessionToken() : "";
            } else {
                if (!TextUtils.isEmpty(mUser.getSessionToken())) {
                    return mUser.getSessionToken();
                } else if (hasUserSecurityCopy()) {
                    mUser = updateUser();
                    return mUser.getSessionToken();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
        }
        return null;
    }

    public void setSessionToken(final String sessionToken) {
        if (mUser == null) {
            mUser = mGBUserDao.queryBuilder().unique();
        }
        if (mUser != null) {
            mUser.setSessionToken(sessionToken);
            mGBUserDao.update(mUser);
        } else {
            Crashlytics.getInstance().core.log("User is not defined");
        }
    }

    /**
     * Returns null when no preference copy exists. Otherwise it decodes the copy and replaces
     * every user row with it, so afterwards the table holds exactly this one user.
     */
    private GBUser updateUser() {
        GBUser gsonUser = null;
        if (!TextUtils.isEmpty(mHandler.getStringFromSharedPreferences(USER, null))) {
            // The date pattern must match the one in createSecurityCopy, or the date fields of the
            // copy will not parse.
            Gson gson = new GsonBuilder()
                    .setDateFormat("MMM dd, yyyy HH:mm:ss").create();
            String user = mHandler.getStringFromSharedPreferences(USER, null);
            if (user != null) {
                user = AndroidHelper.decodeBase64(user);
                Timber.d("User security copy restored");
                try {
                    gsonUser = gson.fromJson(user, GBUser.class);
                } catch (JsonSyntaxException e) {
                    // If the pattern fails, a second attempt uses Gson's default date handling.
                    gson = new Gson();
                    gsonUser = gson.fromJson(user, GBUser.class);
                }

                // The copy stores the email in the plain email field (taken from
                // getEmailDecrypted), so it is set again through setEmailEncrypted before
                // inserting.
                gsonUser.setEmailEncrypted(gsonUser.getEmail());

                // Replaces the stored user with the restored copy
                mGBUserDao.deleteAll();
                mGBUserDao.insert(gsonUser);
            }
        }
        return gsonUser;
    }

    private boolean hasUserSecurityCopy() {
        boolean hasUser = false;
        if (!TextUtils.isEmpty(mHandler.getStringFromSharedPreferences(USER, null))) {
            hasUser = true;
        }
        return hasUser;
    }

    /**
     * Returns the highest stored Tid. With an empty table, get(0) throws, the error is caught, and
     * the result stays 1. For example, Tids 4, 9 and 7 give 9, and no rows give 1.
     */
    public Long getLastTransactionId() {
        Long lastTID = 1L;
        try {
            DatabaseHandler db = DatabaseHandler.getSharedInstance(mContext);
            GBTransactionDao dao = db.getGBTransactionDao();
            GBTransaction transaction = dao.queryBuilder().orderDesc(GBTransactionDao.Properties.Tid).limit(1).list().get(0);
            lastTID = transaction.getTid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastTID;
    }

    public void updateLastUpdateDate() {
        if (mUser != null) {
            mUser.setLastUpdate(new Date());
            mGBUserDao.update(mUser);
        }
    }

    /**
     * Any failure here, including a null mUser, counts as not logged in.
     */
    public boolean isLogged() {
        boolean keepConnection;
        try {
            keepConnection = mUser.getKeepConnection();
        } catch (Exception e) {
            e.printStackTrace();
            keepConnection = false;
        }
        return keepConnection;
    }

    public GBUser getUser() {
        if (mUser == null) {
            try {
                mUser = mGBUserDao.queryBuilder().unique();
                if (mUser == null) {
                    mUser = updateUser();
                }
            } catch (SQLiteException e) {
                mUser = updateUser();
            }
        }
        return mUser;
    }

    public GBUserDao getDao() {
        return mGBUserDao;
    }

    /**
     * After this, mGBUserDao is null, so this instance must not be used again; callers need a new
     * getInstance call.
     */
    public void clearData() {
        Cache.getSharedInstance().clean();
        mGBUserDao.deleteAll();
        DatabaseHandler.getSharedInstance(mContext).clean();
        new SharedPreferencesHandler(mContext).clean();
        GCMController.clean(mContext);
        UpdateAccountManager.getInstance(mContext).finishSession();
        BadgeManager.getInstance(mContext).clearBadges();
        SupportTracker.stopTracking();
        mUser = null;
        mGBUserDao = null;
        instance = null;
    }

    /**
     * Deletes every existing user first, so the unique() queries elsewhere keep finding at most
     * one row.
     */
    public void createUser(String name, String email, String sessionToken) {
        mGBUserDao.deleteAll();
        GBUser newUser = new GBUser();
        newUser.setEmailEncrypted(email);
        newUser.setName(name);
        newUser.setKeepConnection(true);
        newUser.setHasStatements(false);
        newUser.setSessionToken(sessionToken);
        mGBUserDao.insert(newUser);
        mUser = newUser;
    }

    /**
     * Returns null when no user is cached. Without a stored first transaction, the result is three
     * months before now, so a call made in May gives February of the same year.
     */
    public Calendar getFirstTransactionsDates() {
        Calendar calendarFirstTransactionYearMonth = null;
        if (mUser != null) {
            Date dateFirstTransaction = mUser.getFirstTransaction();
            calendarFirstTransactionYearMonth = Calendar.getInstance();
            if (dateFirstTransaction != null) {
                calendarFirstTransactionYearMonth.setTimeInMillis(dateFirstTransaction.getTime());
            } else {
                Date todayDate = new Date();
                calendarFirstTransactionYearMonth.setTimeInMillis(todayDate.getTime());
                calendarFirstTransactionYearMonth.add(Calendar.MONTH, -3);
            }
        }
        return calendarFirstTransactionYearMonth;
    }

    /**
     * Only the listed fields are copied into the backup, so any other user field is absent after a
     * restore. A null user writes nothing.
     */
    public void createSecurityCopy(final GBUser user) {
        try {
            GBUser tempUser = new GBUser();
            if (user != null) {
                tempUser.setPin(user.getPin());
                tempUser.setHasStatements(user.getHasStatements());
                tempUser.setEmail(user.getEmailDecrypted());
                tempUser.setSessionToken(user.getSessionToken());
                tempUser.setName(user.getName());
                tempUser.setKeepConnection(user.getKeepConnection());
                tempUser.setFirstTransaction(user.getFirstTransaction());
                tempUser.setLastUpdate(user.getLastUpdate());
                Gson gson = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy HH:mm:ss").create();
                String tempUserJson = AndroidHelper.encodeBase64(gson.toJson(tempUser));
                Timber.d("User security copy created");
                mHandler.putStringInSharedPreferences(USER, tempUserJson);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
        }
    }

    public void updateUserHasStatements(final boolean hasStatements) {
        GBUser user = getUser();
        user.setHasStatements(hasStatements);
        mGBUserDao.insertOrReplace(user);
    }

    public void updateUserFirstTransaction(final Date firstTransactionDate) {
        if (firstTransactionDate != null) {
            GBUser user = getUser();
            user.setFirstTransaction(firstTransactionDate);
            mGBUserDao.insertOrReplace(user);
        }
    }

    /**
     * The row is saved and then backed up right away, so a later restore keeps the new PIN.
     */
    public void setPincode(String pin) {
        if (mUser == null) {
            mUser = UserController.getInstance(mContext).getUser();
        }
        mUser.setPin(pin);
        mUser.update();
        createSecurityCopy(mUser);
    }
}
