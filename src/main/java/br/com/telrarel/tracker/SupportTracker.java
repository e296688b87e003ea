/*
 * Builds the options map that the Helpshift support screen is opened with. startTracking sets the
 * SDK language, logs the stored user into Helpshift, then collects a flat map of usage facts from
 * several controllers and attaches it under "hs-custom-metadata". Each track helper returns its
 * own small map and trackUsageInfo merges them with putAll, so a helper later in the order
 * overwrites any key an earlier one also used. stopTracking clears the name and email and logs
 * out; no state is kept between calls, so every call re-reads the controllers.
 */
package br.com.telrarel.tracker;

import android.content.Context;

import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.BudgetController;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.RadarCPFController;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.gen.GBUser;

import com.helpshift.Core;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportTracker {

    /**
     * The returned raw map mixes String, Boolean and Map values, so callers must read it as
     * untyped options rather than as a String map.
     */
    public static HashMap startTracking(Context context) {
        Support.setSDKLanguage("pt_BR");
        // Credentials are set before metadata is gathered; with no stored user this step does
        // nothing and the conversation starts without a login.
        trackCredentials(context);
        HashMap customIssueFields = new HashMap();

        Map metadata = trackUsageInfo(context);
        customIssueFields.put("enableContactUs", "ALWAYS");
        customIssueFields.put("gotoConversationAfterContactUs", true);
        customIssueFields.put("showSearchOnNewConversation", true);
        customIssueFields.put("hideNameAndEmail", true);
        customIssueFields.put("hs-custom-metadata", metadata);

        return customIssueFields;
    }

    /**
     * Clearing the name and email before logout keeps them from carrying over to whoever opens
     * support next on this device.
     */
    public static void stopTracking() {
        Core.setNameAndEmail(null, null);
        Core.logout();
    }

    private static void trackCredentials(Context context) {
        UserController userController = UserController.getInstance(context);
        GBUser user = userController.getUser();

        if (user != null) {
            String name = user.getName();
            String email = user.getEmailDecrypted();

            // The decrypted email is passed twice to Core.login, once in the first position and
            // once in the last, with the name between them.
            Core.setNameAndEmail(name, email);
            Core.login(email, name, email);
        }
    }

    private static Map trackUsageInfo(Context context) {
        Map trackList = new HashMap();

        // Keys from the fixed helpers are distinct labels, and statement keys always start with
        // "Account:", so in practice putAll does not overwrite here.
        trackList.putAll(trackBankIds(context));
        trackList.putAll(trackWellnessScore(context));
        trackList.putAll(trackRadarCPF(context));
        trackList.putAll(trackDuplicatedTransactionVisibility(context));
        trackList.putAll(trackPincode());
        trackList.putAll(trackPersistBudget(context));
        trackList.putAll(trackCustomCategories(context));
        trackList.putAll(trackBudget(context));
        trackList.putAll(trackStatements(context));

        // Unlike every other value, "hs-tags" holds a String array, one entry per connected bank.
        trackList.put("hs-tags", generateBankTags(context));

        return trackList;
    }

    private static Map trackWellnessScore(Context context) {
        SettingsController settingsController = new SettingsController(context);
        boolean isWellness = settingsController.isWellnessScoreVisible();

        HashMap<String, String> wellnessTrack = new HashMap<>();
        // Booleans become the strings "true" or "false" so the whole metadata map carries only
        // text for these fields.
        wellnessTrack.put("[Config] Saúde Financeira", String.valueOf(isWellness));

        return wellnessTrack;
    }

    private static Map trackRadarCPF(Context context) {
        RadarCPFController radarCPFController = new RadarCPFController(context);
        boolean isRadarCPFRegistered = radarCPFController.isRadarCPFRegistered();

        HashMap<String, String> map = new HashMap<>();
        map.put("CPF cadastrado", String.valueOf(isRadarCPFRegistered));

        return map;
    }

    private static Map trackDuplicatedTransactionVisibility(Context context) {
        SettingsController settingsController = new SettingsController(context);
        boolean isTransactionVisible = settingsController.isDuplicatedTransactionsVisible();

        HashMap<String, String> map = new HashMap<>();
        map.put("[Config] Transações ignoradas", String.valueOf(isTransactionVisible));

        return map;
    }

    private static Map trackPincode() {

        HashMap<String, String> map = new HashMap<>();
        // The default "false" is written first so it survives when the lock manager or its current
        // app lock is null and the NullPointerException below is swallowed.
        map.put("[Config] Pin code", String.valueOf(false));

        try {
            TelraRelLockManager telraRelLockManager = TelraRelLockManager.getInstance();

            // On success this put replaces the default under the same key.
            map.put("[Config] Pin code", String.valueOf(telraRelLockManager.getCurrentAppLock().isPasswordLocked()));
        } catch (NullPointerException e) {
        }

        return map;
    }

    private static Map trackPersistBudget(Context context) {
        SettingsController settingsController = new SettingsController(context);
        boolean shouldPersistPlanningEdition = settingsController.shouldPersistPlanningEdition();

        HashMap<String, String> map = new HashMap<>();
        map.put("[Config] Planejamento", String.valueOf(shouldPersistPlanningEdition));

        return map;
    }

    private static Map trackCustomCategories(Context context) {
        CategoryController categoryController = new CategoryController(context);
        int customCategoryCount = categoryController.getCustomCategoriesCount();

        HashMap<String, String> map = new HashMap<>();
        // The count is stored as a decimal string, for example 3 becomes "3".
        map.put("Categoria customizada (quantidade)", String.valueOf(customCategoryCount));

        return map;
    }

    private static Map trackBudget(Context context) {
        BudgetController budgetController = new BudgetController(context);
        long budgetCount = budgetController.getCount();

        HashMap<String, String> map = new HashMap<>();
        map.put("Planejamento (quantidade)", String.valueOf(budgetCount));

        return map;
    }

    private static Map trackBankIds(Context context) {
        BankController bankController = new BankController(context);
        List<Long> connectedBankIds = bankController.getConnectedBanksIds();

        String bank_ids = "";

        // Each pass appends a space then the id, so the result has a leading space: ids [3, 17]
        // give " 3 17", and an empty list leaves "".
        for (Long bankId : connectedBankIds) {
            bank_ids = String.format("%s %d", bank_ids, bankId);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("bank_ids", bank_ids);

        return map;
    }

    private static String[] generateBankTags(Context context) {
        BankController bankController = new BankController(context);
        List<Long> connectedBankIds = bankController.getConnectedBanksIds();

        // The array is sized to the id list and filled in the same order, so tags line up with the
        // ids from getConnectedBanksIds.
        String[] Banks = new String[connectedBankIds.size()];

        for (int index = 0; index < connectedBankIds.size(); index++) {
            Long bankId = connectedBankIds.get(index);
            // The id is narrowed with intValue for the tag lookup, so an id beyond int range would
            // wrap.
            String bankName = bankController.getBankTag(bankId.intValue());

            Banks[index] = bankName;
        }

        return Banks;
    }

    private static Map trackStatements(Context context) {
        StatementController statementController = new StatementController(context);
        List<GBStatement> allStatements = statementController.getAllStatements();
        HashMap<String, String> statementSnapshot = new HashMap<>();

        // Statements sharing both account id and sid produce the same key, and the later one in
        // the list replaces the earlier.
        for (GBStatement statement : allStatements) {
            String key = generateStatementTrackKey(statement);
            String value = generateStatementTrackValue(statement);

            statementSnapshot.put(key, value);
        }

        return statementSnapshot;
    }

    private static String generateStatementTrackKey(GBStatement statement) {
        // For account 5 and sid "abc" the key is "Account: 5 - Statement: abc".
        return String.format("Account: %s - Statement: %s", statement.getAccountId(), statement.getSid());
    }

    private static String generateStatementTrackValue(GBStatement statement) {
        GBAccount statementAccount = statement.getAccount();
        String bankname = "";

        // A statement with no account keeps an empty bank name rather than failing.
        if (statementAccount != null) {
            bankname = statementAccount.getBankName();
        }

        String type = "";
        String status = statement.getStatusDescription();

        GBStatementType statementType = statement.getStatementType();

        if (statementType != null) {
            type = statementType.getNameDecrypted();
        }

        // For bank "B", type "T" and status "S" this yields "Banco: B Tipo: T Status: S"; a null
        // status is printed as "null" by String.format.
        String trackValue = String.format("Banco: %s Tipo: %s Status: %s", bankname, type, status);

        String creditCardFinalNumbers = statement.getCreditCardFinalNumbersDecrypted();

        // The card suffix is appended only when present and non-empty, giving for example "...
        // Status: S Final cartão: 1234".
        if (creditCardFinalNumbers != null && !creditCardFinalNumbers.isEmpty()) {
            trackValue = String.format("%s Final cartão: %s", trackValue, creditCardFinalNumbers);
        }

        return trackValue;
    }
}
