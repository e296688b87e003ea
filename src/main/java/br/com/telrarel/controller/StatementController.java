/*
 * Keeps the local statement table in step with account data from the server, and answers statement
 * queries for the rest of the app. mergeStatements and insertOrReplaceStatement write a statement
 * together with its series and transactions through the serie and transaction controllers.
 * deleteByStatementId removes those children before the statement itself. Each write through
 * insertOrReplaceStatement, and each delete of a found statement, ends by recomputing the user's
 * has-statements flag through UserController. The remaining methods filter or group statements by
 * account, bank, type or type group, and saveStatementTypeAndStatementTypeGroup stores the type
 * catalogue that statements point to.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.Statement;
import br.com.telrarel.cache.StatementType;
import br.com.telrarel.cache.StatementTypeGroup;
import br.com.telrarel.cache.Transaction;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBSerie;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementDao;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.gen.GBStatementTypeDao;
import br.com.telrarel.gen.GBStatementTypeGroup;
import br.com.telrarel.gen.GBStatementTypeGroupDao;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.service.api.beans.StatementTypeGroupResponse;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatementController {

    private Context mContext;
    private GBStatementDao mGBStatementDao;
    private GBStatementTypeGroupDao mGBStatementTypeGroupDao;
    private GBStatementTypeDao mGBStatementTypeDao;

    /**
     * All three DAOs are taken from the shared database handler once and reused by every query
     * below.
     */
    public StatementController(Context context) {
        mContext = context;
        mGBStatementDao = DatabaseHandler.getSharedInstance(mContext).getGBStatementDao();
        mGBStatementTypeGroupDao = DatabaseHandler.getSharedInstance(mContext).getGBStatementTypeGroupDao();
        mGBStatementTypeDao = DatabaseHandler.getSharedInstance(mContext).getGBStatementTypeDao();

    }

    /**
     * unique() returns null when no row has this Sid, which deleteByStatementId and
     * insertOrReplaceStatement rely on to detect a missing statement.
     */
    public GBStatement getStatementById(long statementId) {
        return mGBStatementDao.queryBuilder()
                .where(GBStatementDao.Properties.Sid.eq(statementId)).unique();
    }

    public List<GBStatement> getStatementsByAccount(Long accountId) {
        return mGBStatementDao.queryBuilder()
                .where(GBStatementDao.Properties.AccountId.eq(accountId)).list();
    }

    public void insertOrReplace(GBStatement statement) {
        mGBStatementDao.insertOrReplace(statement);
    }

    /**
     * Falls back to an empty list if the query throws, so the grouping methods can iterate without
     * a null check.
     */
    public List<GBStatement> getAllStatements() {
        List<GBStatement> statements;
        try {
            statements = mGBStatementDao.queryBuilder().list();
        } catch (Exception e) {
            statements = new ArrayList<GBStatement>();
        }
        return statements;
    }

    public List<GBStatement> getAutomaticStatements() {
        AccountController accountController = new AccountController(mContext);
        return getStatementsForAccounts(accountController.getAutomaticAccounts());
    }

    public List<GBStatement> getManualStatements() {
        AccountController accountController = new AccountController(mContext);
        return getStatementsForAccounts(accountController.getManualAccounts());
    }

    /**
     * Concatenates each account's statements in account order; an empty account list gives an
     * empty result. getAutomaticStatements, getManualStatements and getStatementWithIssues differ
     * only in which AccountController list they pass here.
     */
    public List<GBStatement> getStatementsForAccounts(List<GBAccount> accountsFromDb) {
        List<GBStatement> statements = new ArrayList<GBStatement>();

        for (GBAccount account : accountsFromDb) {
            statements.addAll(account.getStatements());
        }

        return statements;
    }

    /**
     * Unknown ids return silently. Series and transactions are deleted one by one first, so no
     * child rows are left pointing at the removed statement, and the has-statements flag is
     * refreshed afterwards.
     */
    public void deleteByStatementId(Long statementId) {
        GBStatement statement = getStatementById(statementId);
        if (statement == null) {
            return;
        }

        SerieController serieController = new SerieController(mContext);
        for (GBSerie serie : statement.getSeries()) {
            serieController.deleteBySerieId(serie.getSid());
        }

        TransactionController transactionController = new TransactionController(mContext);
        for (GBTransaction transaction : statement.getTransactions()) {
            transactionController.deleteById(transaction.getTid());
        }

        mGBStatementDao.deleteInTx(statement);
        updateUserHasStatement();
    }

    /**
     * Syncs one account. Every cached statement id starts on a delete list, each id present in the
     * server data is struck off and written, and whatever remains is deleted with its children.
     * Example: cached 10, 11, 12 and server 11, 13 write 11 and 13, then delete 10 and 12.
     */
    public void mergeStatements(Account account, GBAccount gbAccount) {
        List<GBStatement> statementsFromCache = gbAccount.getStatements();
        List<Long> statementIdsToDelete = new ArrayList<Long>();

        for (GBStatement statement : statementsFromCache) {
            statementIdsToDelete.add(statement.getSid());
        }

        Statement[] statementsFromRawData = account.getStatements();
        for (Statement statement : statementsFromRawData) {
            // Boxing to Long selects List.remove(Object) rather than remove(int index); an id not
            // in the list, such as a new statement, is simply not found.
            statementIdsToDelete.remove(Long.valueOf(statement.getId()));

            insertOrReplaceStatement(statement, gbAccount);
        }

        for (Long id : statementIdsToDelete) {
            deleteByStatementId(id);
        }
    }

    /**
     * Existing rows are updated in place and keep their account, and account is required only when
     * the id is new. So updateStatements, which passes null, can refresh known statements but
     * throws IllegalArgumentException for unseen ones.
     */
    public GBStatement insertOrReplaceStatement(Statement statement, GBAccount account) {
        if (statement == null) {
            throw new IllegalArgumentException("Statement cannot be null");
        }

        GBStatement gbStatement = getStatementById(statement.getId());
        if (gbStatement == null) {
            if (account == null) {
                throw new IllegalArgumentException("Account cannot be null");
            }

            gbStatement = new GBStatement();
            gbStatement.setSid(statement.getId());
            gbStatement.setAccount(account);
        }
        // Stores the server's values through the encrypted setters; the type is resolved by id and
        // is null if the type catalogue lacks it.
        gbStatement.setCreditCardFinalNumbersEncrypted(statement.getCreditCardFinalNumbers());
        gbStatement.setNameEncrypted(statement.getName());
        gbStatement.setValue(statement.getValue());
        gbStatement.setStatus(statement.getStatementStatus());
        gbStatement.setCurrencyEncrypted(statement.getCurrency());

        StatementTypeController statementTypeController = new StatementTypeController(mContext);
        gbStatement.setStatementType(statementTypeController.getStatementTypeById(statement.getStatementType()));

        // The statement row is written before its series and transactions are merged, since those
        // children are attached to gbStatement.
        mGBStatementDao.insertOrReplace(gbStatement);

        SerieController serieController = new SerieController(mContext);
        serieController.mergeSeries(statement, gbStatement);

        TransactionController transactionController = new TransactionController(mContext);
        for (Transaction transaction : statement.getTransactions()) {
            transactionController.insertOrReplace(transaction, gbStatement);
        }

        updateUserHasStatement();

        return gbStatement;
    }

    /**
     * Passes hasStatement() to the user record, so the stored flag depends on both the row count
     * and the flag's current value.
     */
    private void updateUserHasStatement() {
        UserController userController = UserController.getInstance(mContext);
        userController.updateUserHasStatements(hasStatement());
    }

    /**
     * True only when the statement table has at least one row, a user is loaded, and that user's
     * stored has-statements flag is true; the full list is loaded just to test its size.
     */
    public boolean hasStatement() {
        UserController userController = UserController.getInstance(mContext);
        return (mGBStatementDao.queryBuilder().list().size() > 0)
                && (userController.getUser() != null)
                && (userController.getUser().getHasStatements());
    }

    /**
     * Checks only the user's stored flag without touching the statement table, so it can answer
     * before any statements are cached.
     */
    public boolean hasStatementOnLogin() {
        UserController userController = UserController.getInstance(mContext);
        return userController.getUser() != null && userController.getUser().getHasStatements();
    }

    /**
     * Same user checks as hasStatement, but counted over statements of automatic accounts only;
     * hasManualStatement mirrors it for manual accounts.
     */
    public boolean hasAutomaticStatement() {
        UserController userController = UserController.getInstance(mContext);
        List<GBStatement> statements = getAutomaticStatements();
        return (statements.size() > 0) && (userController.getUser() != null) && (userController.getUser().getHasStatements());
    }

    public boolean hasManualStatement() {
        UserController userController = UserController.getInstance(mContext);
        List<GBStatement> statements = getManualStatements();
        return (statements.size() > 0) && (userController.getUser() != null) && (userController.getUser().getHasStatements());
    }

    public List<GBStatement> getStatementWithIssues() {
        AccountController accountController = new AccountController(mContext);

        return getStatementsForAccounts(accountController.getAccountsWithError());
    }

    public void updateStatements(Statement[] statements) {
        for (Statement statement : statements) {
            insertOrReplaceStatement(statement, null);
        }
    }

    /**
     * Requests raw data for the current server month. A raw-data row for that month is inserted
     * first so its id can be handed to the request, together with the session, device and fixed
     * app and API parameters; the listener receives the result.
     */
    public void updateCache(SpiceManager spiceManager, GBRequestListener<RawData> listener) {
        RawDataController rawDataController = new RawDataController(mContext);
        UserController userController = UserController.getInstance(mContext);
        int month = Commons.getServerMonthNumber(Calendar.getInstance());

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sessionToken", userController.getSessionToken());
        paramsMap.put("deviceToken", Commons.getDeviceToken(mContext));
        paramsMap.put("appToken", "3.4.1.0");
        paramsMap.put("month", String.format("%d", month));
        paramsMap.put("transactionId", "");
        paramsMap.put("updateBank", "0");
        paramsMap.put("apiVersion", "3");
        long rawdataId = rawDataController.insert(month);
        rawDataController.getRawData(spiceManager, paramsMap, month, listener, rawdataId);
    }

    public List<GBStatementTypeGroup> getAllStatementTypeGroup() {
        return mGBStatementTypeGroupDao.loadAll();
    }

    public List<GBStatementType> getAllStatementType() {
        return mGBStatementTypeDao.loadAll();
    }

    public List<GBStatementType> getAllStatementTypeByGroup(Long statementTypeGroupId) {
        return mGBStatementTypeDao.queryBuilder()
                .where(GBStatementTypeDao.Properties.StatementTypeGroupId.eq(statementTypeGroupId)).list();
    }

    /**
     * Loads the group by primary key and returns its decrypted name.
     */
    public String getStatementTypeGroupNameById(long statementTypeGroupId) {
        return mGBStatementTypeGroupDao.load(statementTypeGroupId).getNameDecrypted();
    }

    /**
     * Collects the statements of every type in the group, in type order; an unknown group id gives
     * an empty list.
     */
    public List<GBStatement> getAllStatementByTypeGroup(long statementTypeGroupId) {
        List<GBStatement> statements = new ArrayList<GBStatement>();
        StatementTypeGroupController statementTypeGroupController = new StatementTypeGroupController(mContext);

        GBStatementTypeGroup statementTypeGroup = statementTypeGroupController.getStatementTypeGroupById(statementTypeGroupId);
        if (statementTypeGroup != null) {
            List<GBStatementType> statementTypes = statementTypeGroupController.getStatementTypeGroupById(statementTypeGroupId).getStatementTypes();
            for (GBStatementType statementType : statementTypes) {
                statements.addAll(statementType.getStatements());
            }
        }

        return statements;
    }

    /**
     * Same as getAllStatementByTypeGroup, but keeps only each type's automatic statements.
     */
    public List<GBStatement> getAllAutomaticStatementsByTypeGroup(long statementTypeGroupId) {
        List<GBStatement> statements = new ArrayList<GBStatement>();
        StatementTypeGroupController statementTypeGroupController = new StatementTypeGroupController(mContext);

        GBStatementTypeGroup statementTypeGroup = statementTypeGroupController.getStatementTypeGroupById(statementTypeGroupId);

        if (statementTypeGroup != null) {
            List<GBStatementType> statementTypes = statementTypeGroupController.getStatementTypeGroupById(statementTypeGroupId).getStatementTypes();
            for (GBStatementType statementType : statementTypes) {
                statements.addAll(statementType.getAutomaticStatements());
            }
        }

        return statements;
    }

    public boolean hasAutomaticCheckingTypeGroupStatements() {
        List<GBStatement> statements = getAllAutomaticStatementsByTypeGroup(0); //Receives zero means get checking account

        return !statements.isEmpty();
    }

    /**
     * Buckets all cached statements by their type's group, creating each list the first time a
     * group appears; within a list, statements keep the order of getAllStatements.
     */
    public Map<GBStatementTypeGroup, List<GBStatement>> getStatementsGroupedByTypeGroup() {
        Map<GBStatementTypeGroup, List<GBStatement>> statementMap = new HashMap<GBStatementTypeGroup, List<GBStatement>>();
        List<GBStatement> statements = getAllStatements();

        for (GBStatement statement : statements) {
            GBStatementTypeGroup typeGroup = statement.getStatementType().getStatementTypeGroup();
            List<GBStatement> statementList = statementMap.get(typeGroup);
            if (statementList == null) {
                statementList = new ArrayList<GBStatement>();
                statementMap.put(typeGroup, statementList);
            }

            statementList.add(statement);
        }
        return statementMap;
    }

    /**
     * Returns null when the type id is unknown, otherwise that type's group.
     */
    public GBStatementTypeGroup getStatementTypeGroupByType(long statementTypeId) {
        return mGBStatementTypeDao.load(statementTypeId) != null ? mGBStatementTypeDao.load(statementTypeId).getStatementTypeGroup() : null;
    }

    public GBStatementType getStatementType(long statementTypeId) {
        return mGBStatementTypeDao.load(statementTypeId);
    }

    /**
     * Turns the server's type catalogue into entities keyed by their server ids. Each type records
     * its group's id, groups without types are still saved, and groups are written before types in
     * separate transactions. Example: group 5 holding types 7 and 8 saves group 5, saves types 7
     * and 8 with group id 5, and returns a map from 7 and 8 to those types. A null or empty group
     * array writes nothing and returns an empty map.
     */
    public SimpleArrayMap<Long, GBStatementType> saveStatementTypeAndStatementTypeGroup(StatementTypeGroupResponse response) {
        SimpleArrayMap<Long, GBStatementType> arrayMap = new SimpleArrayMap<Long, GBStatementType>();
        StatementTypeGroup[] statementTypeGroups = response.getStatementTypeGroups();
        if (statementTypeGroups != null && statementTypeGroups.length > 0) {
            List<GBStatementTypeGroup> statementTypeGroupList = new ArrayList<GBStatementTypeGroup>(statementTypeGroups.length);
            List<GBStatementType> statementTypeList = new ArrayList<GBStatementType>();
            for (int i = 0; i < statementTypeGroups.length; i++) {
                StatementTypeGroup statementTypeGroup = statementTypeGroups[i];
                StatementType[] statementTypes = statementTypeGroups[i].getStatementTypes();

                GBStatementTypeGroup gbStatementTypeGroup = new GBStatementTypeGroup(Long.valueOf(statementTypeGroup.getId()));
                gbStatementTypeGroup.setNameEncrypted(statementTypeGroup.getName());
                statementTypeGroupList.add(gbStatementTypeGroup);
                if (statementTypes != null && statementTypes.length > 0) {
                    for (int j = 0; j < statementTypes.length; j++) {
                        StatementType statementType = statementTypes[j];
                        GBStatementType gbStatementType = new GBStatementType(Long.valueOf(statementType.getId()));
                        gbStatementType.setNameEncrypted(statementType.getName());
                        gbStatementType.setStatementTypeGroupId(gbStatementTypeGroup.getStgid());
                        statementTypeList.add(gbStatementType);
                        arrayMap.put(gbStatementType.getStid(), gbStatementType);
                    }
                }
            }

            mGBStatementTypeGroupDao.insertOrReplaceInTx(statementTypeGroupList);
            mGBStatementTypeDao.insertOrReplaceInTx(statementTypeList);
        }
        return arrayMap;
    }

    public List<GBStatement> getStatementsByBank(long bankId) {
        AccountController accountController = new AccountController(mContext);
        List<GBAccount> accounts = accountController.getAccountsByBankId(bankId);
        List<GBStatement> statements = new ArrayList<GBStatement>();

        for (GBAccount account : accounts) {
            statements.addAll(account.getStatements());
        }

        return statements;
    }

    /**
     * Buckets all cached statements by their account's bank; the first statement seen for a bank
     * creates that bank's list.
     */
    public Map<GBBank, List<GBStatement>> getStatementsGroupedByBank() {
        Map<GBBank, List<GBStatement>> statementMap = new HashMap<GBBank, List<GBStatement>>();
        List<GBStatement> statements = getAllStatements();

        for (GBStatement statement : statements) {
            GBBank bank = statement.getAccount().getBank();
            List<GBStatement> statementList = statementMap.get(bank);
            if (statementList == null) {
                statementList = new ArrayList<GBStatement>();
                statementMap.put(bank, statementList);
            }

            statementList.add(statement);
        }
        return statementMap;
    }

    public void update(GBStatement statement) {
        mGBStatementDao.update(statement);
    }

    /**
     * Deletes by primary key only; unlike deleteByStatementId, it leaves series, transactions and
     * the user's has-statements flag untouched.
     */
    public void deleteStatements(List<Long> statementList) {
        mGBStatementDao.deleteByKeyInTx(statementList);
    }

    public List<GBStatement> getStatementsByType(Long statementTypeId) {
        return mGBStatementDao.queryBuilder()
                .where(GBStatementDao.Properties.StatementTypeId.eq(statementTypeId)).list();
    }

    /**
     * Returns true for a bank with no statements, since the loop then never meets a non-matching
     * type.
     */
    public boolean isAllStatementsAreCreditCardType(Long bankId) {
        List<GBStatement> statementList = getStatementsByBank(bankId);
        // TypeId 1 is CreditCard Type
        for (GBStatement statement : statementList) {
            if (statement.getStatementTypeId() != 1) {
                return false;
            }
        }
        return true;
    }
}
