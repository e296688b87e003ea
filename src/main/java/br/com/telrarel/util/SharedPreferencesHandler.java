package br.com.telrarel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Helper class to deal with SharedPreferences manipulation and storage
 */
public class SharedPreferencesHandler {
    private static final String TAG = "PreferencesHandler";
    private static final String PREFS_DEFAULT_FILE_NAME = "telrarel";
    private static final String PREFS_BETA_FILE_NAME = "telrarel.prefs.beta";
    /**
     * When this is null, getSPInstance picks the default or beta file based on the package name.
     */
    private String spFileName;
    /**
     * This must be non-null before any read or write, or getSPInstance throws.
     */
    private Context mContext;

    /**
     * Constructor responsible for passing an application context
     *
     * @param context - Interface for global information about an application environment. This is an abstract class whose implementation is provided by the Android system. It allows access to application-specific resources and classes, as well as up-calls for application-level operations such as launching activities, broadcasting and receiving intents, etc.
     */
    public SharedPreferencesHandler(Context context) {
        this.mContext = context;
    }

    /**
     * @param context       - Interface for global information about an application
     *                      environment. This is an abstract class whose implementation is
     *                      provided by the Android system. It allows access to
     *                      application-specific resources and classes, as well as up-calls for
     *                      application-level operations such as launching activities,
     *                      broadcasting and receiving intents, etc.
     * @param sharedPrefsFile - The filename for a SharedPreferences object.
     */
    public SharedPreferencesHandler(Context context, String sharedPrefsFile) {
        this.spFileName = sharedPrefsFile;
        this.mContext = context;
    }


    /**
     * @param varName - (Key) of the value that will be retrieved by looking in
     *                SharedPreferences
     * @return If the varName is found, it returns a int value, otherwise 0
     */
    public int getIntFromSharedPreferences(String varName) {
        // A key stored under a different type makes the SharedPreferences getter throw
        // ClassCastException.
        SharedPreferences settings = getSPInstance();

        return settings.getInt(varName, 0);
    }

    /**
     * @param varName - (Key) of the value that will be retrieved by looking in
     *                SharedPreferences
     * @return If the varName is found, it returns a boolean value, otherwise the
     * DEFAULT VALUE
     */
    public boolean getBooleanFromSharedPreferences(String varName,
                                                   boolean DEFAULT_VALUE) {
        SharedPreferences settings = getSPInstance();

        return settings.getBoolean(varName, DEFAULT_VALUE);
    }

    /**
     * @param varName - (Key) of the value that will be retrieved by looking in
     *                SharedPreferences
     * @return If the varName is found, it returns a int value, otherwise the
     * DEFAULT VALUE
     */
    public int getIntFromSharedPreferences(String varName, int DEFAULT_VALUE) {
        SharedPreferences settings = getSPInstance();

        return settings.getInt(varName, DEFAULT_VALUE);
    }

    /**
     * @param varName - (Key) of the value that will be retrieved by looking in
     *                SharedPreferences
     * @return If the varName is found, it returns a long value, otherwise the
     * DEFAULT VALUE
     */
    public long getLongFromSharedPreferences(String varName, long DEFAULT_VALUE) {
        SharedPreferences settings = getSPInstance();

        return settings.getLong(varName, DEFAULT_VALUE);
    }

    /**
     * @param varName - (Key) of the value that will be retrieved by looking in
     *                SharedPreferences
     * @return If the varName is found, it returns a string value, otherwise the
     * DEFAULT VALUE
     */
    public String getStringFromSharedPreferences(String varName,
                                                 String DEFAULT_VALUE) {
        SharedPreferences settings = getSPInstance();
        return settings.getString(varName, DEFAULT_VALUE);
    }

    /**
     * Returns null when the key is absent. Below Honeycomb the set is stored as one comma-joined
     * string, so elements must not contain commas to survive a round trip.
     */
    public Set<String> getStringSetFromSharedPreferences(String varName) {

        SharedPreferences settings = getSPInstance();

        Set<String> set = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The set returned here belongs to SharedPreferences, and callers must not modify it.
            set = settings.getStringSet(varName, null);
        } else {
            String value = settings.getString(varName, null);
            if (value != null) {
                // Copying into a HashSet gives callers a mutable set and collapses duplicate
                // elements.
                set = new HashSet<String>(Arrays.asList(value.split(",")));
            }
        }
        return set;
    }

    /**
     * @param varName - (Key) of the value that will be inserted by looking in
     *                SharedPreferences
     * @param value   - Value of int that will be inserted with the varName in
     *                SharedPreferences
     * @return True if varName was valid and the value was committed, otherwise False
     */
    public boolean putIntInSharedPreferences(String varName, int value) {
        boolean result;
        // A null key is rejected before an editor is opened, so the file is never touched. The
        // method logs and returns false.
        if (varName != null) {
            SharedPreferences settings = getSPInstance();
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt(varName, value);
            // commit writes synchronously on the calling thread and reports success, and that
            // result is what this method returns.
            result = prefEditor.commit();
        } else {
            Log.e(TAG,
                    "Key Value cannot be null. Because of that the \"value\" will not be saved.");
            result = false;
        }
        return result;
    }

    /**
     * @param varName - (Key) of the value that will be inserted by looking in
     *                SharedPreferences
     * @param value   - Value of long that will be inserted with the varName in
     *                SharedPreferences
     * @return True if varName was valid and the value was committed, otherwise False
     */
    public boolean putLongInSharedPreferences(String varName, long value) {
        boolean result;
        if (varName != null) {
            SharedPreferences settings = getSPInstance();
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putLong(varName, value);
            result = prefEditor.commit();
            Timber.d("HomeTest putLong " + result);
        } else {
            Log.e(TAG,
                    "Key Value cannot be null. Because of that the \"value\" will not be saved.");
            result = false;
        }
        return result;
    }

    /**
     * @param varName - (Key) of the value that will be inserted by looking in
     *                SharedPreferences
     * @param value   - Value of boolean that will be inserted with the varName in
     *                SharedPreferences
     * @return True if varName was valid and the value was committed, otherwise False
     */
    public boolean putBooleanInSharedPreferences(String varName, boolean value) {
        boolean result;
        if (varName != null) {
            SharedPreferences settings = getSPInstance();
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putBoolean(varName, value);
            result = prefEditor.commit();
        } else {
            Log.e(TAG,
                    "Key Value cannot be null. Because of that the \"value\" will not be saved.");
            result = false;
        }
        return result;
    }

    /**
     * @param varName - (Key) of the value that will be inserted by looking in
     *                SharedPreferences
     * @param value   - Value of String that will be inserted with the varName in
     *                SharedPreferences
     * @return True if varName was valid and the value was committed, otherwise False
     */
    public boolean putStringInSharedPreferences(String varName, String value) {
        boolean result;
        if (varName != null) {
            SharedPreferences settings = getSPInstance();
            SharedPreferences.Editor prefEditor = settings.edit();
            // A null value removes the key instead of storing null.
            prefEditor.putString(varName, value);
            result = prefEditor.commit();
        } else {
            Log.e(TAG,
                    "Key Value cannot be null. Because of that the \"value\" will not be saved.");
            result = false;
        }
        return result;
    }

    /**
     * @param varName - (Key) of the value that will be inserted by looking in
     *                SharedPreferences
     * @param values  - Value of Set<String> that will be inserted with the varName in
     *                SharedPreferences
     * @return True if varName was valid and the value was committed, otherwise False
     */
    public boolean putStringSetInSharedPreferences(String varName,
                                                   Set<String> values) {
        boolean result;
        if (varName != null) {
            SharedPreferences settings = getSPInstance();
            SharedPreferences.Editor prefEditor = settings.edit();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // A null set here removes the key.
                prefEditor.putStringSet(varName, values);
            } else {
                // Joined with commas so the pre-Honeycomb branch of
                // getStringSetFromSharedPreferences can split it back.
                String value = TextUtils.join(",", values);
                prefEditor.putString(varName, value);
            }
            result = prefEditor.commit();
        } else {
            Log.e(TAG,
                    "Key Value cannot be null. Because of that the \"value\" will not be saved.");
            result = false;
        }
        return result;
    }

    /**
     * Delete all data
     */
    public void clean() {
        SharedPreferences settings = getSPInstance();
        // Clears only the file that getSPInstance resolves. The commit result is ignored.
        settings.edit().clear().commit();
    }

    /**
     * Gets the SharedPreferences instance for the configured file name, or for the
     * default (or beta) file when none was given.
     *
     * @return A SharedPreference cached under some fileName
     */
    private SharedPreferences getSPInstance() {
        if (mContext != null) {
            SharedPreferences settings;
            // An explicit file name always wins. Otherwise the beta package uses the beta file,
            // after a migration, and every other package uses the default file. Mode 0 is
            // MODE_PRIVATE.
            if (spFileName == null) {
                // Check package name for beta build variant.
                if (mContext.getPackageName().equals("br.com.telrarel.beta")) {
                    settings = checkBetaLegacy();
                } else {
                    settings = mContext.getSharedPreferences(
                            PREFS_DEFAULT_FILE_NAME, 0);
                }
            } else {
                settings = mContext.getSharedPreferences(spFileName, 0);
            }
            return settings;
        } else {
            throw new NullPointerException(
                    "A Context must be set before this operation!");
        }
    }

    /**
     * One-time migration. The copy runs only when the beta file is empty and the default file is
     * not. Because the copy empties the default file, later calls skip it.
     */
    private SharedPreferences checkBetaLegacy(){
        SharedPreferences betaSettings = mContext.getSharedPreferences(PREFS_BETA_FILE_NAME,0);
        SharedPreferences legacySettings = mContext.getSharedPreferences(
                PREFS_DEFAULT_FILE_NAME, 0);

        if(betaSettings.getAll().isEmpty() && !legacySettings.getAll().isEmpty()){
            copySharedPreferences(legacySettings,betaSettings);
        }

        return betaSettings;
    }

    // Move all preferences from one file to another.
    @SuppressWarnings("unchecked")
    public static void copySharedPreferences(SharedPreferences from, SharedPreferences to) {
        // This moves rather than copies: the source file is emptied once the copy is saved. Values of any type outside
        // the six branches below are skipped.
        SharedPreferences.Editor editor = to.edit();
        for (Map.Entry<String, ?> entry: from.getAll().entrySet()) {
            Object v = entry.getValue();
            String key = entry.getKey();

            // A Set value is cast to Set<String>, because putStringSet is the only way a set gets
            // stored.
            if (v instanceof String)
                editor.putString(key, (String)v);
            else if (v instanceof Set)
                editor.putStringSet(key, (Set<String>)v);
            else if (v instanceof Integer)
                editor.putInt(key, (Integer)v);
            else if (v instanceof Long)
                editor.putLong(key, (Long)v);
            else if (v instanceof Float)
                editor.putFloat(key, (Float)v);
            else if (v instanceof Boolean)
                editor.putBoolean(key, (Boolean)v);
        }

        if (editor.commit()) {
            from.edit().clear().commit();
        }
    }
}
