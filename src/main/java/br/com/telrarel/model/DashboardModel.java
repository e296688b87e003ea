/*
 * Serializable state for the dashboard: one DashboardCardsModel per month in a lazily created map,
 * the selected month, and flags, URLs and messages for the dashboard's optional cards and updates.
 * getCardsModelForSelectedMonth looks up the cards for the selected month and creates and stores
 * an empty model the first time a month is asked for, so changing the selected month switches to
 * another model. The Context constructor reads the last updated message once. Apart from that, the
 * flags, URLs and messages start false or null and change only through their setters.
 */
package br.com.telrarel.model;

import android.content.Context;

import br.com.telrarel.controller.AccountController;
import br.com.telrarel.model.card.DashboardCardsModel;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ConnectionURLInfo;
import br.com.telrarel.util.LockScreenDialogInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Java serialization copies every field here, so DashboardCardsModel, LockScreenDialogInfo and
 * ConnectionURLInfo must be serializable too.
 */
public class DashboardModel implements Serializable {

    /**
     * Keys are month numbers matching mSelectedMonth; null until getCardsMap is first called.
     */
    private HashMap<Integer, DashboardCardsModel> mModelMap;
    /**
     * This and the other boolean flags below default to false and change only through their
     * setters.
     */
    private boolean mRequestFailed;
    /**
     * Field initializers run in both constructors, so every new model starts on the month
     * Commons.getServerMonthNumber() returns at construction.
     */
    private int mSelectedMonth = Commons.getServerMonthNumber();
    /**
     * Null until setLockScreenDialogInfo is called.
     */
    private LockScreenDialogInfo mLockScreenDialogInfo;
    private boolean mWellnessScoreVisible;
    private boolean mRadarCPFVisible;
    private boolean mUserHasStatements;
    private String mLastUpdatedMessage;
    private boolean mGoalCardVisible;
    private boolean mIsRawDataUpdated;
    private boolean mIsMarketplaceUpdated;
    private boolean mIsUpdatingAccounts;
    private ConnectionURLInfo mConnectionURLInfo;
    private boolean mIsMeusEmprestimosAvailable;
    private boolean mIsOfertaCreditoAvailable;
    /**
     * Both URLs stay null until their setters are called.
     */
    private String mOfertasCreditoUrl;
    private String mMeusEmprestimosUrl;
    private boolean mIsAppTutorialButtonEnabled;
    /**
     * Starts at 0 and is changed only through setAccountsUpdated.
     */
    private int accountsUpdated = 0;
    private String messageUpdatedAccounts;


    /**
     * Leaves mLastUpdatedMessage null until setLastUpdatedMessage is called.
     */
    public DashboardModel() {
    }

    /**
     * The message is read only once, here; later account updates reach it only through
     * setLastUpdatedMessage.
     */
    public DashboardModel(final Context context) {
        AccountController accountController = new AccountController(context);
        mLastUpdatedMessage = accountController.getLastUpdatedMessage();
    }

    public boolean isRequestFailed() {
        return mRequestFailed;
    }

    public boolean isUpdatingAccounts() {
        return mIsUpdatingAccounts;
    }

    public void setIsUpdatingAccounts(boolean isUpdatingAccounts) {
        mIsUpdatingAccounts = isUpdatingAccounts;
    }

    public void setRequestFailed(boolean requestFailed) {
        mRequestFailed = requestFailed;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
    }

    /**
     * Created on first access, so callers never get null; the live map is returned, so changes
     * made by callers affect this model.
     */
    public HashMap<Integer, DashboardCardsModel> getCardsMap() {
        if (mModelMap == null) {
            mModelMap = new HashMap<>();
        }
        return mModelMap;
    }

    public DashboardCardsModel getCardsModelForSelectedMonth() {
        // getCardsMap is called first so that mModelMap is non-null before the put below. For
        // example, with month 5 selected and no entry, a new model is stored under 5, and later
        // calls return that same instance until the selected month changes.
        DashboardCardsModel cardsModel = getCardsMap().get(mSelectedMonth);
        if (cardsModel == null) {
            cardsModel = new DashboardCardsModel();
            mModelMap.put(mSelectedMonth, cardsModel);
        }
        return cardsModel;
    }

    public void setLockScreenDialogInfo(final LockScreenDialogInfo lockScreenDialogInfo) {
        mLockScreenDialogInfo = lockScreenDialogInfo;
    }


    public LockScreenDialogInfo getLockScreenDialogInfo() {
        return mLockScreenDialogInfo;
    }

    public boolean isWellnessScoreVisible() {
        return mWellnessScoreVisible;
    }

    public void setWellnessScoreVisible(boolean wellnessScoreVisible) {
        mWellnessScoreVisible = wellnessScoreVisible;
    }

    public boolean isRadarCPFVisible() {
        return mRadarCPFVisible;
    }

    public void setRadarCPFVisible(boolean radarCPFVisible) {
        mRadarCPFVisible = radarCPFVisible;
    }

    public boolean userHasStatements() {
        return mUserHasStatements;
    }

    public void setUserHasStatements(boolean userHasStatements) {
        mUserHasStatements = userHasStatements;
    }

    public String getLastUpdatedMessage() {
        return mLastUpdatedMessage;
    }

    public void setLastUpdatedMessage(String lastUpdatedMessage) {
        this.mLastUpdatedMessage = lastUpdatedMessage;
    }

    public boolean isGoalCardVisible() {
        return mGoalCardVisible;
    }

    public void setGoalCardVisible(boolean goalCard) {
        this.mGoalCardVisible = goalCard;
    }

    public boolean isRawDataUpdated() {
        return mIsRawDataUpdated;
    }

    public void setIsRawDataUpdated(boolean isRawDataUpdated) {
        mIsRawDataUpdated = isRawDataUpdated;
    }

    public boolean isMarketplaceUpdated() {
        return mIsMarketplaceUpdated;
    }

    public void setIsMarketplaceUpdated(boolean isMarketplaceUpdated) {
        mIsMarketplaceUpdated = isMarketplaceUpdated;
    }


    public ConnectionURLInfo getConnectionURLInfo() {
        return mConnectionURLInfo;
    }

    public void setConnectionURLInfo(ConnectionURLInfo connectionURLInfo) {
        mConnectionURLInfo = connectionURLInfo;
    }


    public boolean isMeusEmprestimosAvailable() {
        return mIsMeusEmprestimosAvailable;
    }

    public void setIsMeusEmprestimosAvailable(boolean isMeusContratosAvailable) {
        mIsMeusEmprestimosAvailable = isMeusContratosAvailable;
    }

    public boolean isOfertaCreditoAvailable() {
        return mIsOfertaCreditoAvailable;
    }

    public void setIsOfertaCreditoAvailable(boolean isOfertaCreditoAvailable) {
        mIsOfertaCreditoAvailable = isOfertaCreditoAvailable;
    }

    public String getOfertasCreditoUrl() {
        return mOfertasCreditoUrl;
    }

    public void setOfertasCreditoUrl(String ofertasCreditoUrl) {
        mOfertasCreditoUrl = ofertasCreditoUrl;
    }

    public String getMeusEmprestimosUrl() {
        return mMeusEmprestimosUrl;
    }

    public void setMeusEmprestimosUrl(String meusEmprestimosUrl) {
        mMeusEmprestimosUrl = meusEmprestimosUrl;
    }


    public boolean isAppTutorialButtonEnabled() {
        return mIsAppTutorialButtonEnabled;
    }

    public void setIsAppTutorialButtonEnabled(boolean isAppTutorialButtonEnabled) {
        mIsAppTutorialButtonEnabled = isAppTutorialButtonEnabled;
    }

    public int getAccountsUpdated() {
        return this.accountsUpdated;
    }

    public void setAccountsUpdated(final int accountsUpdated) {
        this.accountsUpdated = accountsUpdated;
    }

    public String getMessageUpdatedAccounts() {
        return messageUpdatedAccounts;
    }

    public void setMessageUpdatedAccounts(final String messageUpdatedAccounts) {
        this.messageUpdatedAccounts = messageUpdatedAccounts;
    }
}
