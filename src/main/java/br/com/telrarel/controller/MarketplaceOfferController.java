/*
 * Decides whether to show a balance offer and keeps its state in shared preferences, under keys
 * suffixed with the signed-in user's email. activeBalanceOffer resets the state and switches the
 * offer on, and closedBalanceOffer records a dismissal. shouldShowOffer combines the stored flags
 * with a lending-contract check and the user's accounts, and counts one display per new session
 * through updateBalanceOfferSession. After activation the offer stays visible in at most five
 * distinct sessions, and cleanBalanceOffer removes all five stored keys for the current user.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.telrarel.action.SessionController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBUser;

import java.util.List;

public class MarketplaceOfferController {

    public static final int RETAIL_OFFER_TYPE = 1;

    private static final String BALANCE_OFFER_ACTIVE_KEY = "isBalanceOfferActive";
    private static final String BALANCE_OFFER_TYPE_KEY = "balanceOfferType";
    private static final String LAST_SESSION_SHOWED_BALANCE_OFFER_KEY = "lastSessionShowedBalanceOfferKey";
    private static final String TIMES_SHOWED_BALANCE_OFFER_KEY = "timesShowedBalanceOfferKey";
    private static final String CLOSED_BALANCE_OFFER_KEY = "closedBalanceOfferKey";
    private static final String CONTA_CORRENTE_NAME = "Conta corrente";
    /**
     * Compared with the display count after it has been incremented, so a limit of 5 lets the
     * offer appear in sessions one through five and hides it from the sixth.
     */
    private static int MAX_TIMES_SHOW_BALANCE_OFFER = 5;
    private Context mContext;
    private AccountController mAccountController;
    private SessionController mSessionController;
    private MonetizationController mMonetizationController;
    private UserController mUserController;

    public MarketplaceOfferController(Context context) {
        mContext = context;
        mAccountController = new AccountController(context);
        mSessionController = new SessionController(context);
        mMonetizationController = new MonetizationController(context);
        mUserController = UserController.getInstance(context);
    }

    private SharedPreferences getSharedPreferences() {
        // Mode 0 is private mode, and every method here reads and writes this same preference
        // file.
        return mContext.getSharedPreferences("br.com.telrarel.prefs", 0);
    }

    public boolean shouldShowOffer() {
        SharedPreferences sharedPreferences = getSharedPreferences();

        boolean isBalanceOfferActive = sharedPreferences.getBoolean(getUserKey(BALANCE_OFFER_ACTIVE_KEY),
                false);

        boolean closedBalanceOffer = sharedPreferences.getBoolean(getUserKey(CLOSED_BALANCE_OFFER_KEY),
                false);
        boolean hasContract = mMonetizationController.getContract() != null;

        boolean doAccountsAllowBalanceOffer = doAccountsAllowBalanceOffer();

        // The offer must be switched on and not dismissed, with no current lending contract and an
        // account state that qualifies. Only then is the session counter touched.
        boolean willShow = isBalanceOfferActive && !closedBalanceOffer && !hasContract && doAccountsAllowBalanceOffer;

        if (willShow) {
            // The count is incremented before it is read, so the first call in a new session reads
            // 1. Repeated calls in the same session read the same count and give the same answer.
            this.updateBalanceOfferSession();
            int timesShowBalanceOffer = sharedPreferences.getInt(getUserKey(TIMES_SHOWED_BALANCE_OFFER_KEY),
                    0);

            // Example: after five counted sessions the stored count is 5 and the offer shows. The
            // sixth new session raises it to 6, which exceeds the limit.
            boolean hasAccessMaxTimes = timesShowBalanceOffer > MAX_TIMES_SHOW_BALANCE_OFFER;

            willShow = willShow & !hasAccessMaxTimes;
        }

        return willShow;
    }

    private boolean doAccountsAllowBalanceOffer() {
        List<GBAccount> bankAccounts = mAccountController.getAllAccounts();
        // Only a user with exactly one account can qualify. A null list, no accounts or several
        // accounts make the method return false.
        boolean hasOneBankAccount = bankAccounts != null && bankAccounts.size() == 1;
        boolean hasNegativeAccount = false;
        if (hasOneBankAccount) {
            GBAccount firstAccount = bankAccounts.get(0);
            List<GBStatement> statementsList = firstAccount.getStatements();
            if (statementsList != null && statementsList.size() > 0) {
                // Each active statement whose decrypted type name equals the checking-account name
                // overwrites the flag, so when several statements match, the last one in the list
                // decides.
                for (GBStatement statement : statementsList) {
                    String statementTypeName = statement.getStatementType().getNameDecrypted();

                    boolean isActive = !statement.isPaused();
                    boolean isContaCorrent = statementTypeName != null
                            && statementTypeName.equals(CONTA_CORRENTE_NAME);

                    if (isContaCorrent  && isActive) {
                        // A value of -1500 sets the flag, while exactly -1000 or any higher value
                        // clears it.
                        if (statement.getValue() < -1000.0F) {
                            hasNegativeAccount = true;
                        } else {
                            hasNegativeAccount = false;
                        }
                    }
                }
            }
        }
        return hasOneBankAccount && hasNegativeAccount;
    }

    public void closedBalanceOffer() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getUserKey(CLOSED_BALANCE_OFFER_KEY), true);
        // commit writes synchronously, so a later shouldShowOffer already sees the dismissal.
        editor.commit();
    }

    public void updateBalanceOfferSession() {
        SharedPreferences sharedPreferences = getSharedPreferences();

        boolean isBalanceOfferActive = sharedPreferences.getBoolean(getUserKey(BALANCE_OFFER_ACTIVE_KEY),
                false);
        int currentSession = mSessionController.getNumberOfSessions();
        int lastSessionShowedBalanceOffer = sharedPreferences.getInt(getUserKey(LAST_SESSION_SHOWED_BALANCE_OFFER_KEY),
                0);
        // Compares against the session number saved at the last counted display, so the count
        // rises at most once per session number.
        boolean isNewSession = currentSession != lastSessionShowedBalanceOffer;
        if (isBalanceOfferActive && isNewSession) {
            int timesShowed = sharedPreferences.getInt(getUserKey(TIMES_SHOWED_BALANCE_OFFER_KEY),
                    0) + 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(getUserKey(TIMES_SHOWED_BALANCE_OFFER_KEY) , timesShowed);
            editor.putInt(getUserKey(LAST_SESSION_SHOWED_BALANCE_OFFER_KEY) , currentSession);
            editor.commit();
        }
    }

    public void activeBalanceOffer(int type) {
        // Clearing first resets the display count, the last session and the dismissal, so
        // switching the offer on again starts a fresh five-session window.
        this.cleanBalanceOffer();
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getUserKey(BALANCE_OFFER_ACTIVE_KEY) , true);
        editor.putInt(getUserKey(BALANCE_OFFER_TYPE_KEY) , type);
        editor.commit();
    }

    public void cleanBalanceOffer() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(getUserKey(BALANCE_OFFER_ACTIVE_KEY));
        editor.remove(getUserKey(BALANCE_OFFER_TYPE_KEY));
        editor.remove(getUserKey(LAST_SESSION_SHOWED_BALANCE_OFFER_KEY));
        editor.remove(getUserKey(TIMES_SHOWED_BALANCE_OFFER_KEY));
        editor.remove(getUserKey(CLOSED_BALANCE_OFFER_KEY));

        editor.commit();
    }

    /**
     * Appends the user's email so each account on the device has its own offer state. With no user
     * or no email, the key ends in a bare underscore and is shared by those cases.
     */
    private String getUserKey(String key){
        String userEmail = "";
        GBUser gbUser = mUserController.getUser();
        if (gbUser != null && gbUser.getEmail() != null){
            userEmail = gbUser.getEmail();
        }
        return key + "_" + userEmail;
    }
}
