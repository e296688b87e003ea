/*
 * Keeps the local store of bank transactions in step with server data and answers the screens'
 * questions about it, all through one greenDAO DAO taken from the shared DatabaseHandler. Server
 * and virtual transactions are turned into GBTransaction rows by the insertOrReplace overloads,
 * and each write ends in the single-row insertOrReplace. Most readers build queries on month code,
 * deleted, duplicated and date relative to now, with the user's duplicate-visibility setting read
 * afresh on each call. Many list readers pass their rows to buildModel, which turns them into
 * TransactionListViewModel rows for list views. Summing, counting, deletion, parent/child merging
 * and transfer helpers work on the same rows.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import br.com.telrarel.cache.Transaction;
import br.com.telrarel.cache.VirtualTransaction;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryDao;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBCategoryTypeDao;
import br.com.telrarel.gen.GBSerie;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBTransactionDao;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.service.api.beans.SplitTransactionResponse;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.TransactionTypeVisibleEnum;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance holds only the context and the DAO. Settings, category, statement and serie
 * controllers are created inside the methods that use them, so values such as duplicate visibility
 * are read when the method runs, not when the controller is built.
 */
public class TransactionController {

    /**
     * Sentinel meaning "no statement filter". getTransactions and getUncategorizedTransactionsList
     * compare the statement id against it and, on a match, drop the statement condition from the
     * query.
     */
    public static final long INVALID_STATEMENT_ID = -1;

    private Context mContext;
    /**
     * Fetched once in the constructor from the shared DatabaseHandler, so every instance reads and
     * writes through the same DAO and its identity scope.
     */
    private GBTransactionDao mDAO;

    public TransactionController(Context context) {
        this.mContext = context;
        this.mDAO = DatabaseHandler.getSharedInstance(mContext).getGBTransactionDao();
    }

    /**
     * Maps a server Transaction onto its stored row, keyed by the server id (tid), and returns the
     * saved entity, or null when the category id is not known locally. The statement is needed
     * only when no row with that tid exists yet; an existing row keeps its statement and serie and
     * has only its data fields overwritten.
     */
    public GBTransaction insertOrReplace(Transaction transaction, GBStatement gbStatement) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction cannot be null");
        }
        // getTransactionById turns any query failure into a NullPointerException. That exception
        // is not an IllegalArgumentException, so the batch insertOrReplace does not catch it and
        // it reaches its caller.
        GBTransaction gbTransaction = this.getTransactionById(transaction.getId());
        if (gbTransaction == null) {
            // This check comes after the lookup, so a null statement is accepted when the tid is
            // already stored and rejected only when a new row would be created.
            if (gbStatement == null) {
                throw new IllegalArgumentException("Statement cannot be null");
            }
            gbTransaction = new GBTransaction();
            gbTransaction.setTid(transaction.getId());
            gbTransaction.setStatement(gbStatement);
            SerieController serieController = new SerieController(mContext);
            // The serie is resolved only when the row is first created. A later update with a
            // different serie id does not move the row to that serie.
            GBSerie gbSerie = serieController.getSerieById(transaction.getSerieId());
            gbTransaction.setSerie(gbSerie);
        }
        // These values are copied on every call, new row or not. The last server copy of a
        // transaction wins, and fields left out of the server object are overwritten as well.
        gbTransaction.setCurrencyEncrypted(transaction.getCurrency());
        gbTransaction.setDate(Commons.getDateFromServerTimestamp(transaction.getDate()));
        gbTransaction.setDeleted(transaction.isDeleted());
        gbTransaction.setDuplicated(transaction.isDuplicated());
        // A real transaction always clears the virtual flag, so a server transaction whose tid
        // matches a stored virtual row turns that row into a regular one.
        gbTransaction.setVirtual(false);
        gbTransaction.setLabelEncrypted(transaction.getLabel());
        gbTransaction.setMonths(transaction.getMonthCode());
        gbTransaction.setParentId(transaction.getParentId());
        gbTransaction.setTagsEncrypted(transaction.getDescription());
        gbTransaction.setValueEncrypted(transaction.getValue());
        gbTransaction.setOriginalValueEncrypted(transaction.getOriginalValue());
        gbTransaction.setExchangeValue(transaction.getExchangeValue());
        CategoryController categoryController = new CategoryController(mContext);
        GBCategory gbCategory = categoryController.getCategory(transaction.getCategoryId());
        gbTransaction.setCategory(gbCategory);
        // With no local category the row is not written and the method returns null. Callers can
        // tell a skipped row from a saved one only by checking for null. For an existing row, the
        // loaded object has already had its fields changed in memory before this point.
        if (gbCategory == null) {
            Crashlytics.logException(new IllegalArgumentException("Transaction cannot be null. RawData transaction: " + transaction));
            gbTransaction = null;
        } else {
            insertOrReplace(gbTransaction);
        }
        return gbTransaction;
    }

    /**
     * Same flow as the Transaction overload, for projected (virtual) transactions. The row's
     * statement is taken from the serie instead of being passed in, so the serie is required only
     * when the tid is new.
     */
    public GBTransaction insertOrReplace(VirtualTransaction virtualTransaction, GBSerie gbSerie) {
        if (virtualTransaction == null) {
            throw new IllegalArgumentException("VirtualTransaction cannot be null");
        }
        GBTransaction gbTransaction = this.getTransactionById(virtualTransaction.getId());
        if (gbTransaction == null) {
            if (gbSerie == null) {
                throw new IllegalArgumentException("Serie cannot be null");
            }
            gbTransaction = new GBTransaction();
            gbTransaction.setTid(virtualTransaction.getId());
            gbTransaction.setStatement(gbSerie.getStatement());
            gbTransaction.setSerie(gbSerie);
        }
        gbTransaction.setCurrencyEncrypted(virtualTransaction.getCurrency());
        gbTransaction.setDate(Commons.getDateFromServerTimestamp(virtualTransaction.getDate()));
        // A committed virtual transaction is stored as deleted, so every query here that filters
        // on Deleted hides it in the same way as a deleted one.
        gbTransaction.setDeleted(virtualTransaction.isDeleted() || virtualTransaction.isCommitted());
        gbTransaction.setDuplicated(false);
        gbTransaction.setVirtual(true);
        gbTransaction.setLabelEncrypted(virtualTransaction.getLabel());
        gbTransaction.setMonths(virtualTransaction.getMonthCode());
        // Virtual rows never have a parent. This keeps them out of mergeTransactions, which looks
        // up children by ParentId.
        gbTransaction.setParentId(0l);
        gbTransaction.setTagsEncrypted(virtualTransaction.getDescription());
        // The displayed value is the calculated one, while the raw value goes to the
        // original-value field and the exchange rate to the exchange field. The real-transaction
        // overload fills these same fields from getValue, getOriginalValue and getExchangeValue
        // instead.
        gbTransaction.setValueEncrypted(virtualTransaction.getCalculatedValue());
        gbTransaction.setOriginalValueEncrypted(virtualTransaction.getValue());
        gbTransaction.setExchangeValue(virtualTransaction.getExchangeRate());
        CategoryController categoryController = new CategoryController(mContext);
        GBCategory gbCategory = categoryController.getCategory(virtualTransaction.getCategoryId());
        gbTransaction.setCategory(gbCategory);
        if (gbCategory == null) {
            Crashlytics.logException(new IllegalArgumentException("Virtual Transaction cannot be null. RawData transaction: " + virtualTransaction));
            gbTransaction = null;
        } else {
            insertOrReplace(gbTransaction);
        }
        return gbTransaction;
    }

    /**
     * Saves a batch of server transactions and returns only the rows that were written. An item is
     * skipped when its category is unknown (null result) or when it needs a new row but its
     * statement is missing (IllegalArgumentException). Other exceptions stop the loop.
     */
    public List<GBTransaction> insertOrReplace(List<Transaction> transactions) {
        List<GBTransaction> gbTransactions = new ArrayList<>();
        StatementController statementController = new StatementController(mContext);
        for (Transaction transaction : transactions) {
            // The statement is looked up for every item, even when the row already exists and the
            // statement would not be used.
            GBStatement statement = statementController.getStatementById(transaction.getStatementId());
            try {
                GBTransaction gbTransaction = this.insertOrReplace(transaction, statement);
                if (null != gbTransaction) {
                    gbTransactions.add(gbTransaction);
                }
            } catch (IllegalArgumentException ie) {
                // Only the stack trace is printed here. The item is left out of the result and the
                // loop goes on with the next transaction.
                ie.printStackTrace();
            }
        }
        return gbTransactions;
    }

    /**
     * Totals the visible amounts of a buildModel result. Only TransactionListViewModel entries
     * count, so the "count#total" summary String that buildModel may put at index 0 is skipped, as
     * are deleted and duplicated rows.
     */
    public static float sumTransactionsValue(ArrayList<Object> transactionItems) {
        Double value = 0.0;
        for (Object object : transactionItems) {
            if (object instanceof TransactionListViewModel && !((TransactionListViewModel) object).deleted && !((TransactionListViewModel) object).duplicated) {
                // Each value is rounded to cents before adding, so the total matches the figures
                // shown on screen. Example: 10.456 → ×100 = 1045.6 → round = 1046 → ÷100 = 10.46.
                // The running sum is kept in a Double and narrowed to float only at the end.
                value += Math.round(((TransactionListViewModel) object).value * 100.0d) / 100.0d;
            }
        }
        return value.floatValue();
    }

    /**
     * Uses the same filter as the static sumTransactionsValue, so the count and the total from one
     * list always cover the same entries.
     */
    public static int getTransactionsCount(ArrayList<Object> transactionItems) {
        int transactionCount = 0;
        for (Object object : transactionItems) {
            if (object instanceof TransactionListViewModel && !((TransactionListViewModel) object).deleted && !((TransactionListViewModel) object).duplicated) {
                ++transactionCount;
            }
        }
        return transactionCount;
    }

    /**
     * Entity-level counterpart of the static sum. It adds the decrypted values of rows that are
     * neither duplicated nor deleted, without rounding, in float arithmetic.
     */
    public float sumTransactionsValue(List<GBTransaction> transactions) {
        float value = 0;
        for (GBTransaction gbTransaction : transactions) {
            if (!gbTransaction.getDuplicated() && !gbTransaction.getDeleted()) {
                value += gbTransaction.getValueDecrypted();
            }
        }
        return value;
    }

    /**
     * Retorna as transações de um determinado mês filtradas por um dado statementId,
     * montadas de acordo com o que for especificado em transactionTypeVisibleEnum.
     *
     * @param transactionTypeVisibleEnum tipo de transações a listar
     * @param statementIdToFilter        id do dado statement
     * @param serverMonth                período (mês e ano) para pesquisar
     *
     * @return lista de transações encontradas, senão lista vazia
     */
    public ArrayList<Object> getListFilteredByStatement(TransactionTypeVisibleEnum transactionTypeVisibleEnum, long statementIdToFilter, int serverMonth) {
        // Duplicate visibility is a user setting. When duplicates are hidden the query requires
        // Duplicated = false. When they are shown, the OR of false and true accepts either stored
        // flag.
        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();

        List<GBTransaction> gbTransactions;

        // The future view adds Date > now to the same filters, so it lists only the statement's
        // transactions of that month that have not happened yet.
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            gbTransactions = qb.where(qb.and(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Date.gt(today),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true)),
                    GBTransactionDao.Properties.StatementId.eq(statementIdToFilter),
                    GBTransactionDao.Properties.Deleted.eq(0)
            )).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            gbTransactions = qb.where(qb.and(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true)),
                    GBTransactionDao.Properties.StatementId.eq(statementIdToFilter),
                    GBTransactionDao.Properties.Deleted.eq(0)
            )).orderDesc(GBTransactionDao.Properties.Date).list();
        }
        // No category filter is passed, so buildModel keeps every row. How rows become summaries
        // or list entries depends on the enum passed in.
        return this.buildModel(transactionTypeVisibleEnum, gbTransactions, null);
    }

    /**
     * Shortcut that always shows duplicates, whatever the user's visibility setting is.
     */
    public ArrayList<Object> getModelListFilteredByCategory(TransactionTypeVisibleEnum transactionTypeVisibleEnum, long categoryIdToFilter, int serverMonth) {
        return getModelListFilteredByCategory(transactionTypeVisibleEnum, categoryIdToFilter, serverMonth, true);
    }

    /**
     * Returns every non-deleted row of one category, newest first, whatever the month or duplicate
     * flag. Any query failure yields an empty list instead of an exception.
     */
    public List<GBTransaction> getAllByCustomCategory(long categoryIdCustom) {
        List<GBTransaction> gbTransactions;
        try {
            QueryBuilder<GBTransaction> qb;
            qb = this.mDAO.queryBuilder();
            gbTransactions = qb.where(qb.and(
                    GBTransactionDao.Properties.CategoryId.eq(categoryIdCustom),
                    GBTransactionDao.Properties.Deleted.eq(false)
            )).orderDesc(GBTransactionDao.Properties.Date).list();
        } catch (Exception e) {
            gbTransactions = new ArrayList<>();
        }
        return gbTransactions;
    }

    /**
     * Totals the non-deleted, non-duplicated rows of one category across all months. If an
     * exception stops the loop, the sum reached so far is returned.
     */
    public float getSumByCategory(long mCid) {
        List<GBTransaction> gbTransactions;
        float totalPay = 0;
        try {
            QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
            // Several conditions passed to a single where call are joined with AND, the same as
            // wrapping them in qb.and.
            gbTransactions = qb.where(
                    GBTransactionDao.Properties.CategoryId.eq(mCid),
                    GBTransactionDao.Properties.Deleted.eq(false),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();

            for (int i = 0; i < gbTransactions.size(); i++) {
                totalPay +=  gbTransactions.get(i).getValueDecrypted();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPay;

    }

    /**
     * Returns the raw rows of one category for a month code, newest first. The four branches cover
     * every pairing of "show duplicates" with "future only". The future branches add Date > now;
     * the others apply no date limit.
     */
    public List<GBTransaction> getByCategory(TransactionTypeVisibleEnum transactionTypeVisibleEnum, long categoryIdToFilter, long month,
                                             boolean showDuplicatedTransactions) {

        QueryBuilder<GBTransaction> queryBuilder = DatabaseHandler.getSharedInstance(mContext).getGBTransactionDao().queryBuilder();
        Date today = new Date();
        List<GBTransaction> transactions;

        // This method takes the duplicate choice as a parameter instead of reading
        // SettingsController, so callers decide whether duplicates appear.
        if (showDuplicatedTransactions) {

            if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
                transactions = queryBuilder.where(queryBuilder.and(
                        GBTransactionDao.Properties.Months.eq(month),
                        GBTransactionDao.Properties.Date.gt(today),
                        GBTransactionDao.Properties.CategoryId.eq(categoryIdToFilter),
                        GBTransactionDao.Properties.Deleted.eq(false)

                )).orderDesc(GBTransactionDao.Properties.Date).list();
            }
            else {
                transactions = queryBuilder.where(queryBuilder.and(
                        GBTransactionDao.Properties.Months.eq(month),
                        GBTransactionDao.Properties.CategoryId.eq(categoryIdToFilter),
                        GBTransactionDao.Properties.Deleted.eq(false)
                )).orderDesc(GBTransactionDao.Properties.Date).list();
            }
        }
        else {
            if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
                transactions = queryBuilder.where(queryBuilder.and(
                        GBTransactionDao.Properties.Months.eq(month),
                        GBTransactionDao.Properties.Date.gt(today),
                        GBTransactionDao.Properties.Duplicated.eq(false),
                        GBTransactionDao.Properties.CategoryId.eq(categoryIdToFilter),
                        GBTransactionDao.Properties.Deleted.eq(false)

                )).orderDesc(GBTransactionDao.Properties.Date).list();
            }


            else {
                transactions = queryBuilder.where(queryBuilder.and(
                        GBTransactionDao.Properties.Months.eq(month),
                        GBTransactionDao.Properties.Duplicated.eq(false),
                        GBTransactionDao.Properties.CategoryId.eq(categoryIdToFilter),
                        GBTransactionDao.Properties.Deleted.eq(false)

                )).orderDesc(GBTransactionDao.Properties.Date).list();
            }
        }

        return transactions;
    }

    /**
     * Runs getByCategory and turns the rows into list-view objects through buildModel, with no
     * extra category filter.
     */
    public ArrayList<Object> getModelListFilteredByCategory(TransactionTypeVisibleEnum transactionTypeVisibleEnum, long categoryIdToFilter, long month,
                                                            boolean showDuplicatedTransactions) {

        List<GBTransaction> transactions = this.getByCategory(transactionTypeVisibleEnum, categoryIdToFilter, month, showDuplicatedTransactions);

        return buildModel(transactionTypeVisibleEnum, transactions, null);
    }

    /**
     * Lists the whole month across all statements. Non-future views have no date limit here,
     * unlike getTransactions, which caps them at now.
     */
    public ArrayList<Object> getUnfilteredListForListView(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth) {
        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();

        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }
        return this.buildModel(transactionTypeVisibleEnum, transactions, null);
    }

    /**
     * Future rows (Date > now) of a month. An empty statement list means "all statements" instead
     * of matching nothing.
     */
    public List<GBTransaction> getFutureTransactions(int serverMonth, List<Long> filteredByStatementIds) {
        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        // The statement condition is added with its own where call. Later where calls add more
        // conditions with AND rather than replacing it.
        if (!filteredByStatementIds.isEmpty()) {
            qb = qb.where(GBTransactionDao.Properties.StatementId.in(filteredByStatementIds));
        }
        Date today = new Date();
        // The ternary picks between a plain Duplicated = false condition and an OR that accepts
        // both flag values, following the visibility setting.
        return qb.where(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Deleted.eq(0),
                GBTransactionDao.Properties.Date.gt(today),
                !settingsController.isDuplicatedTransactionsVisible() ?
                        GBTransactionDao.Properties.Duplicated.eq(false) :
                        qb.or(
                                GBTransactionDao.Properties.Duplicated.eq(false),
                                GBTransactionDao.Properties.Duplicated.eq(true)
                        )
        ).orderDesc(GBTransactionDao.Properties.Date).list();
    }

    /**
     * Past rows (Date ≤ now) of a month, with the same rule that an empty statement list means no
     * statement filter.
     */
    public List<GBTransaction> getPastTransactions(int serverMonth, List<Long> filteredByStatementIds) {
        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        if (!filteredByStatementIds.isEmpty()) {
            qb = qb.where(GBTransactionDao.Properties.StatementId.in(filteredByStatementIds));
        }
        Date today = new Date();

        qb = qb.where(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Deleted.eq(0),
                GBTransactionDao.Properties.Date.le(today)
        ).orderDesc(GBTransactionDao.Properties.Date);
        // Here duplicates are removed by adding one more where condition before listing, instead
        // of the OR used elsewhere. Both give the same rows for a stored true or false flag.
        if (!settingsController.isDuplicatedTransactionsVisible()) {
            return qb.where(GBTransactionDao.Properties.Duplicated.eq(false)).list();
        }
        return qb.list();
    }

    /**
     * Rows up to now that are still in the CLASSIFICAR category. Duplicates are always left out,
     * whatever the visibility setting.
     */
    public List<GBTransaction> getPastUnclassifiedTransactions(int serverMonth, List<Long> filteredByStatementIds) {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        if (!filteredByStatementIds.isEmpty()) {
            qb = qb.where(GBTransactionDao.Properties.StatementId.in(filteredByStatementIds));
        }
        Date today = new Date();

        return qb.where(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Deleted.eq(0),
                GBTransactionDao.Properties.Date.le(today),
                GBTransactionDao.Properties.CategoryId.eq(CategoryIDEnum.CLASSIFICAR.getId()),
                GBTransactionDao.Properties.Duplicated.eq(false)
        ).orderDesc(GBTransactionDao.Properties.Date).list();
    }

    /**
     * Unlike getUnfilteredListForListView, the non-future branch here is capped at Date ≤ now, so
     * the two branches split the month at the present moment with no overlap.
     */
    public List<GBTransaction> getTransactions(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth) {
        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();
        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.le(today),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        return transactions;
    }

    /**
     * Same split as the two-argument overload, optionally narrowed to one statement.
     */
    public List<GBTransaction> getTransactions(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth, long statementId) {
        List<GBTransaction> transactions;
        // The sentinel -1 sends the call to the unfiltered overload, so -1 never reaches the query
        // as a statement id.
        if (statementId == INVALID_STATEMENT_ID) {
            transactions = this.getTransactions(transactionTypeVisibleEnum, serverMonth);
        } else {
            SettingsController settingsController = new SettingsController(mContext);
            QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
            Date today = new Date();
            if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
                transactions = qb.where(
                        GBTransactionDao.Properties.Months.eq(serverMonth),
                        GBTransactionDao.Properties.StatementId.eq(statementId),
                        GBTransactionDao.Properties.Deleted.eq(0),
                        GBTransactionDao.Properties.Date.gt(today),
                        !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
                ).orderDesc(GBTransactionDao.Properties.Date).list();
            } else {
                transactions = qb.where(
                        GBTransactionDao.Properties.Months.eq(serverMonth),
                        GBTransactionDao.Properties.StatementId.eq(statementId),
                        GBTransactionDao.Properties.Deleted.eq(0),
                        GBTransactionDao.Properties.Date.le(today),
                        !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
                ).orderDesc(GBTransactionDao.Properties.Date).list();
            }
        }
        return transactions;
    }

    /**
     * Resolves a category type to its category ids, then runs the usual future/past split
     * restricted to those categories.
     */
    public List<GBTransaction> getTransactionsByCategoryType(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth, int categoryTypeId) {
        CategoryController categoryController = new CategoryController(mContext);
        List<GBCategory> categories = categoryController.getCategoryByCategoryType(categoryTypeId);
        List<Integer> categoryIds = new ArrayList<>();
        for (GBCategory category : categories) {
            // Category ids are narrowed to int for the IN clause. A cid above Integer.MAX_VALUE
            // would wrap to a different number and fail to match.
            categoryIds.add(category.getCid().intValue());
        }

        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();
        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.CategoryId.in(categoryIds),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.CategoryId.in(categoryIds),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.le(today),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }
        return transactions;
    }

    /**
     * Same as the three-argument overload with an extra StatementId = statementId condition. No
     * sentinel check is made here, so -1 is matched literally.
     */
    public List<GBTransaction> getTransactionsByCategoryType(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth, int categoryTypeId, long statementId) {
        CategoryController categoryController = new CategoryController(mContext);
        List<GBCategory> categories = categoryController.getCategoryByCategoryType(categoryTypeId);
        List<Integer> categoryIds = new ArrayList<>();
        for (GBCategory category : categories) {
            categoryIds.add(category.getCid().intValue());
        }

        SettingsController settingsController = new SettingsController(mContext);
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();
        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.CategoryId.in(categoryIds),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    GBTransactionDao.Properties.StatementId.eq(statementId),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();

        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.CategoryId.in(categoryIds),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.le(today),
                    GBTransactionDao.Properties.StatementId.eq(statementId),
                    !settingsController.isDuplicatedTransactionsVisible() ? GBTransactionDao.Properties.Duplicated.eq(false) : qb.or(GBTransactionDao.Properties.Duplicated.eq(false), GBTransactionDao.Properties.Duplicated.eq(true))
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }
        return transactions;
    }

    /**
     * Conta as transações (até hoje) daquele mês e tipo de categoria
     *
     * @param serverMonth       Mês em código
     * @param categoryTypeId    Tipo de categoria a ser contado
     * @param countDupplicateds True, inclui as transações duplicadas na contagem, falso o contrário
     *
     * @return Quantidade de transações
     */
    public int getTransactionsSumByCategoryType(int serverMonth, int categoryTypeId, boolean countDupplicateds) {
        // Counts rather than sums, despite the name: the matching rows of the month and category
        // type up to now are loaded and their number is returned.
        CategoryController categoryController = new CategoryController(mContext);
        List<GBCategory> categories = categoryController.getCategoryByCategoryType(categoryTypeId);
        List<Integer> categoryIds = new ArrayList<>();
        for (GBCategory category : categories) {
            categoryIds.add(category.getCid().intValue());
        }

        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();
        // Calling where on the builder without reassigning still adds to it. The optional
        // duplicate condition below is ANDed onto these conditions.
        qb.where(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.CategoryId.in(categoryIds),
                GBTransactionDao.Properties.Deleted.eq(0),
                GBTransactionDao.Properties.Date.le(today)
        );
        if (!countDupplicateds) {
            qb.where(GBTransactionDao.Properties.Duplicated.eq(false));
        }
        return qb.list().size();
    }

    /**
     * Rows in every category whose type id is neither 1 nor 5, for one month. Duplicates are
     * always excluded. The non-future branch has no date limit.
     */
    public List<GBTransaction> getSpentTransactions(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth) {
        // Two conditions passed to one where call are ANDed, so a category is kept only when its
        // type differs from both 1 and 5.
        List<GBCategory> categoryList = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.notEq(1), GBCategoryDao.Properties.CategoryTypeId.notEq(5)).list();
        List<Long> ids = new ArrayList<>();
        for (GBCategory category : categoryList) {
            ids.add(category.getCid());
        }

        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        // The category restriction is set first. The later where calls add month, deleted and date
        // conditions to it instead of replacing it.
        qb.where(GBTransactionDao.Properties.CategoryId.in(ids));
        Date today = new Date();

        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        return transactions;
    }

    /**
     * Mirror of getSpentTransactions for categories whose type id is exactly 1, with the same
     * future/non-future split and duplicates always excluded.
     */
    public List<GBTransaction> getIncomeTransactions(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth) {
        Date today = new Date();
        List<GBCategory> categoryList = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.eq(1)).list();
        List<Long> filter = new ArrayList<>();
        for (GBCategory category : categoryList) {
            filter.add(category.getCid());
        }

        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        qb.where(GBTransactionDao.Properties.CategoryId.in(filter));
        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        return transactions;
    }

    /**
     * Turns entity rows into list items. Rows that pass the optional category-id filter become
     * TransactionListViewModel entries, except that for views other than ALL and FUTURE, rows
     * dated after now in the current server month are folded into one "count#total" String. Any
     * row that throws while being mapped is skipped.
     */
    private ArrayList<Object> buildModel(TransactionTypeVisibleEnum transactionTypeVisibleEnum, List<GBTransaction> transactions, List<Long> categoryIdFilter) {

        /*
          Transações futuras do mês atual são resumidas como "quantidade#total" na posição zero da lista.
         */
        Date today = new Date();
        int futureTransactionCount = 0;
        float futureTransactionValue = 0;

        ArrayList<Object> objects = new ArrayList<>();

        HashMap<Long, String[]> transactionMap = new HashMap<>();
        // Sorts the caller's list in place: newest date first, and for equal dates by label A-Z
        // ignoring case. Callers passing a list they reuse will see it reordered.
        Collections.sort(transactions, new Comparator<GBTransaction>() {
            public int compare(GBTransaction lhs, GBTransaction rhs) {
                int result = lhs.getDate().compareTo(rhs.getDate());
                if (result != 0) {
                    return result * -1;
                } else {
                    result = lhs.getLabelDecrypted().compareToIgnoreCase(rhs.getLabelDecrypted());
                    // compareToIgnoreCase may return any int (for example 5 or -3). This line
                    // passes -1, 0 and 1 through and turns every other value into -1 or 1 by sign.
                    if (result == 0 || result == 1 || result == -1) return result;
                    return result < 0 ? -1 : 1;
                }
            }
        });
        for (int i = 0; i < transactions.size(); i++) {
            GBTransaction transaction = transactions.get(i);
            try {

                //FILTRO DE CATEGORIAS
                if (categoryIdFilter == null || (categoryIdFilter != null && categoryIdFilter.contains(transaction.getCategoryId()))) {
                    Date date = transaction.getDate();
                    // For views other than ALL and FUTURE, this condition reduces to: the row's
                    // date is after now and its server month equals the current one. Those rows
                    // feed the summary. Every other row, and every row in the ALL and FUTURE
                    // views, becomes a list model.
                    if (transactionTypeVisibleEnum != TransactionTypeVisibleEnum.ALL_TRANSACTION
                            && (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.ALL_TRANSACTION || date.compareTo(today) >= 1)
                            && transactionTypeVisibleEnum != TransactionTypeVisibleEnum.FUTURE_TRANSACTION
                            && (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.ALL_TRANSACTION || date.compareTo(today) != 1
                            || Commons.getServerMonthNumber(date) == Commons.getServerMonthNumber(Calendar.getInstance()))) {
                        // Within this branch the date is already known to be after now, so this
                        // check always passes.
                        if (date.compareTo(today) == 1) {

                            futureTransactionCount++;
                            futureTransactionValue += transaction.getValueDecrypted();
                            // Running count and total joined with "#". Example: two future rows of
                            // 10.0 and 5.5 give "1#10.0" after the first and "2#15.5" after the
                            // second.
                            String futureTransactionDescription = futureTransactionCount + "#" + futureTransactionValue;

                            // The first summary is appended and later ones replace index 0. The
                            // descending date sort puts rows dated after now ahead of past ones,
                            // and this relies on index 0 holding the summary whenever it is
                            // overwritten.
                            if (objects.size() == 0) {
                                objects.add(futureTransactionDescription);
                            } else {
                                objects.set(0, futureTransactionDescription);
                            }
                        }
                    } else {
                        TransactionListViewModel model = new TransactionListViewModel();

                        // Category name and type colour are cached per category id for the rest of
                        // this call, so each category is loaded and decrypted only once. Both
                        // branches then read from the cache.
                        if (!transactionMap.containsKey(transaction.getCategoryId())) {
                            transactionMap.put(transaction.getCategoryId(), new String[]{
                                    DatabaseHandler.getSharedInstance(this.mContext).getGBCatDao().load(transaction.getCategoryId()).getNameDecrypted(),
                                    transaction.getCategory().getCategoryType().getColor()});
                            model.categoryName = transactionMap.get(transaction.getCategoryId())[0];
                            model.categoryTypeColor = "#" + transactionMap.get(transaction.getCategoryId())[1];
                        } else {
                            model.categoryName = transactionMap.get(transaction.getCategoryId())[0];
                            model.categoryTypeColor = "#" + transactionMap.get(transaction.getCategoryId())[1];
                        }

                        // Only the exact decrypted code "USD" sets the flag. Any other currency
                        // string, whatever its case, leaves it false.
                        if (transaction.getCurrencyDecrypted().equals("USD")) {
                            model.isUSD = true;
                        } else {
                            model.isUSD = false;
                        }
                        model.id = transaction.getTid();
                        model.date = transaction.getDate();
                        model.name = transaction.getLabelDecrypted();
                        model.tags = transaction.getTagsDecrypted();
                        model.duplicated = transaction.getDuplicated();
                        model.deleted = transaction.getDeleted();
                        // The bank id is reached through statement, account and bank. A break
                        // anywhere in that chain throws and is caught below, which drops only this
                        // row.
                        model.bankId = transaction.getStatement().getAccount().getBank().getBid();
                        model.value = transaction.getValueDecrypted();

                        objects.add(model);
                    }
                }
            } catch (Exception e) {
                // The error is printed and the loop goes on, so one bad row never empties the
                // whole list.
                e.printStackTrace();
            }
        }

        return objects;
    }

    /**
     * Income list for a month. Unlike getIncomeTransactions, the income category ids are not put
     * into the query; they are handed to buildModel, which drops rows outside them.
     */
    public ArrayList<Object> getListFilteredByRenda(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth) {

        Date today = new Date();
        // Income categories are those whose category type id equals 1.
        List<GBCategory> categoryList = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.eq(1)).list();
        List<Long> filter = new ArrayList<>();
        for (GBCategory category : categoryList) {
            filter.add(category.getCid());
        }

        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        // The category id list is the buildModel filter. An empty list (no income categories)
        // yields no model rows and no summary.
        return buildModel(transactionTypeVisibleEnum, transactions, filter);
    }

    /**
     * Category drill-down for one month that always hides duplicates, whatever the user setting,
     * because false is passed for showDuplicatedTransactions.
     */
    public ArrayList<Object> getTransactionByMonthCategory(TransactionTypeVisibleEnum transactionTypeVisibleEnum,
                                                           long currentServerMonth, long categoryId) {
        List<GBTransaction> transactions = this.getByCategory(transactionTypeVisibleEnum,
                categoryId, currentServerMonth, false);

        return buildModel(transactionTypeVisibleEnum, transactions, null);
    }


    /**
     * Spending list for a month. The spent-category ids (type neither 1 nor 5) are used as the
     * buildModel filter instead of a query condition.
     */
    public ArrayList<Object> getListFilteredBySpent(TransactionTypeVisibleEnum transactionTypeVisibleEnum, int serverMonth) {
        List<GBCategory> categoryList = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.notEq(1), GBCategoryDao.Properties.CategoryTypeId.notEq(5)).list();
        List<Long> ids = new ArrayList<>();
        for (GBCategory category : categoryList) {
            ids.add(category.getCid());
        }

        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        Date today = new Date();

        List<GBTransaction> transactions;
        if (transactionTypeVisibleEnum == TransactionTypeVisibleEnum.FUTURE_TRANSACTION) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Date.gt(today),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(serverMonth),
                    GBTransactionDao.Properties.Deleted.eq(0),
                    GBTransactionDao.Properties.Duplicated.eq(false)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        return buildModel(transactionTypeVisibleEnum, transactions, ids);
    }

    /**
     * Non-deleted rows whose stored Label column equals the given name, within one category,
     * across all months and including duplicates.
     */
    public ArrayList<GBTransaction> getAllTransactionWithSameName(String name, long categoryId) {
        QueryBuilder<GBTransaction> transactionQueryBuilder = DatabaseHandler.getSharedInstance(mContext).getGBTransactionDao().queryBuilder();
        ArrayList<GBTransaction> transactions = new ArrayList<>(transactionQueryBuilder.where(
                GBTransactionDao.Properties.Label.eq(name),
                GBTransactionDao.Properties.CategoryId.eq(categoryId),
                GBTransactionDao.Properties.Deleted.eq(0)
        ).list());
        return transactions;
    }

    /**
     * Returns up to five spending-category rows of a month as list models, ordered by value
     * ascending. For the current or an earlier month only rows up to now count; for a later month
     * only rows after now.
     */
    public List<TransactionListViewModel> getTopFiveSpentTransactions(int month) {
        List<GBCategory> categoryList = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.notEq(1), GBCategoryDao.Properties.CategoryTypeId.notEq(5)).list();
        List<Long> ids = new ArrayList<>();
        for (GBCategory category : categoryList) {
            ids.add(category.getCid());
        }

        ArrayList<TransactionListViewModel> allTransactions = new ArrayList<>();
        GBCategoryTypeDao catTypeDao = DatabaseHandler.getSharedInstance(mContext).getGBCategoryTypeDao();

        QueryBuilder<GBTransaction> qb;
        int currentMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        List<GBTransaction> transactions;

        qb = this.mDAO.queryBuilder();
        // Server month numbers are compared as plain ints. A month at or before the current one
        // selects Date ≤ now; a later month selects Date > now.
        if (currentMonth >= month) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(month),
                    GBTransactionDao.Properties.Duplicated.eq(false),
                    GBTransactionDao.Properties.Date.le(new Date()),
                    GBTransactionDao.Properties.Deleted.eq(0)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(month),
                    GBTransactionDao.Properties.Duplicated.eq(false),
                    GBTransactionDao.Properties.Date.gt(new Date()),
                    GBTransactionDao.Properties.Deleted.eq(0)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        for (int i = 0; i < transactions.size(); i++) {
            GBTransaction transaction = transactions.get(i);
            try {
                GBCategory category = transaction.getCategory();
                // Category membership is checked in memory rather than in SQL, so every row of the
                // month is loaded and rows outside the spent categories are skipped here.
                if (ids.contains(category.getCid())) {

                    // The category type is queried once per matching row to get its colour. A
                    // missing type gives null, and the NullPointerException that follows is
                    // caught, dropping the row.
                    GBCategoryType categoryType = (GBCategoryType) catTypeDao
                            .queryBuilder()
                            .where(GBCategoryTypeDao.Properties.Ctid.eq(category.getCategoryTypeId()))
                            .unique();

                    TransactionListViewModel model = new TransactionListViewModel();

                    if (transaction.getCurrencyDecrypted().equals("USD")) {
                        model.isUSD = true;
                    } else {
                        model.isUSD = false;
                    }
                    model.id = transaction.getTid();
                    model.categoryName = category.getNameDecrypted();
                    model.categoryTypeColor = "#" + categoryType.getColor();
                    model.date = transaction.getDate();
                    model.name = transaction.getLabelDecrypted();
                    model.tags = transaction.getTagsDecrypted();
                    model.duplicated = transaction.getDuplicated();
                    model.deleted = transaction.getDeleted();
                    model.bankId = transaction.getStatement().getAccount().getBank().getBid();
                    model.value = transaction.getValueDecrypted();

                    allTransactions.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Float.compare sorts ascending, so the smallest values come first and are the ones kept
        // by the cut below.
        Collections.sort(allTransactions, new Comparator<TransactionListViewModel>() {
            @Override
            public int compare(TransactionListViewModel lhs, TransactionListViewModel rhs) {
                return Float.compare(lhs.value, rhs.value);
            }
        });

        // Keeps the first min(5, size) entries. subList returns a view backed by allTransactions,
        // not a separate copy.
        return allTransactions.subList(0, allTransactions.size() > 5 ? 5 : allTransactions.size());
    }

    /**
     * True when the month code has at least one non-deleted row, virtual or not, duplicated or
     * not. All matching rows are loaded just to test the size.
     */
    public boolean hasTransactionsForMonth(int month) {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions = qb.where(
                GBTransactionDao.Properties.Months.eq(month),
                GBTransactionDao.Properties.Deleted.eq(0)
        ).list();

        return transactions.size() > 0;
    }

    /**
     * With virtual = true any date counts. With false, only rows dated up to now count. Duplicated
     * and deleted rows are ignored in both cases.
     */
    public boolean hasTransactionsForMonth(int month, boolean virtual) {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions;
        if (virtual) {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(month),
                    GBTransactionDao.Properties.Duplicated.eq(false),
                    GBTransactionDao.Properties.Deleted.eq(0)
            ).list();
        } else {
            transactions = qb.where(
                    GBTransactionDao.Properties.Months.eq(month),
                    GBTransactionDao.Properties.Duplicated.eq(false),
                    GBTransactionDao.Properties.Date.le(new Date()),
                    GBTransactionDao.Properties.Deleted.eq(0)
            ).orderDesc(GBTransactionDao.Properties.Date).list();
        }

        return transactions.size() > 0;
    }

    /**
     * Returns true when transaction is a manually created transaction
     */
    public boolean isManualTransaction(GBTransaction gbTransaction) {
        // Manual rows are told apart by bank id: a row whose statement's account belongs to bank
        // id 6 counts as manual. Each call walks statement, account and bank.
        return 6L == gbTransaction.getStatement().getAccount().getBank().getBid();
    }

    /**
     * Returns whether this month has a manually created transaction
     */
    public boolean hasManualTransactionsForMonth(int month) {
        // Loads every non-deleted row of the month and stops at the first manual one, so a month
        // with no manual rows is fully scanned.
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions = qb.where(
                GBTransactionDao.Properties.Months.eq(month),
                GBTransactionDao.Properties.Deleted.eq(0)
        ).list();

        for (GBTransaction transaction : transactions) {
            if (isManualTransaction(transaction))
                return true;
        }
        return false;
    }

    /**
     * Despite the name, no month condition is applied: it checks all non-deleted rows in the store
     * for any manual one.
     */
    public boolean hasManualTransactionsForMonth() {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions = qb.where(
                GBTransactionDao.Properties.Deleted.eq(0)
        ).list();

        for (GBTransaction transaction : transactions) {
            if (isManualTransaction(transaction))
                return true;
        }
        return false;
    }

    /**
     * Reverse of the month check above: true as soon as one non-deleted row of the month is not
     * from the manual bank id.
     */
    public boolean hasAutomaticTransactionsForMonth(long month) {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions = qb.where(
                GBTransactionDao.Properties.Months.eq(month),
                GBTransactionDao.Properties.Deleted.eq(0)
        ).list();

        for (GBTransaction transaction : transactions) {
            if (!isManualTransaction(transaction))
                return true;
        }
        return false;
    }

    /**
     * True when any row exists, including deleted, duplicated and virtual ones. The whole table is
     * loaded to test the size.
     */
    public boolean hasTransactions() {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> transactions = qb.list();
        return transactions.size() > 0;
    }

    /**
     * Loads every row, with no filter on deleted, duplicated or virtual flags.
     */
    public List<GBTransaction> getAllTransactions() {
        return this.mDAO.loadAll();
    }

    /**
     * Exposes the DAO so callers can build their own queries on the same identity scope.
     */
    public GBTransactionDao getDAO() {
        return this.mDAO;
    }

    /**
     * Delegates to insertOrReplace and drops its result, so callers cannot see whether the row was
     * skipped for an unknown category.
     */
    public void insertTransaction(GBStatement statement, Transaction transaction) {
        this.insertOrReplace(transaction, statement);
    }


    /**
     * Tests for any row of the statement, including deleted and duplicated ones, by loading them
     * all and checking the size.
     */
    public boolean hasTransactionsByStatementId(long statementTypeid) {
        QueryBuilder<GBTransaction> qb = this.mDAO.queryBuilder();
        List<GBTransaction> temp = qb.where(GBTransactionDao.Properties.StatementId.eq(statementTypeid)).list();
        return temp.size() > 0;
    }

    /**
     * Prunes the store to a two-month window: rows dated before the first day of the previous
     * server month or after the last day of the current month are deleted.
     */
    public void deleteAllNotInCurrentMonth() {
        try {
            // The previous month is found by subtracting 1 from the current server month number
            // and converting back to a date, whose first day is the lower bound.
            Date lastMonthDate = Commons.getDatebyServerMonthNumber(Commons.getServerMonthNumber() - 1);
            Date firstDateOfLastMonth = Commons.getFirstDateOfMonth(lastMonthDate);
            Date lastDateOfCurrentMonth = Commons.getLastDateOfCurrentMonth();

            // whereOr keeps a row for deletion when either bound is crossed. Rows exactly on a
            // bound stay, since the checks are strict lt and gt.
            List<GBTransaction> list = this.mDAO.queryBuilder()
                    .whereOr(GBTransactionDao.Properties.Date.lt(firstDateOfLastMonth),
                            GBTransactionDao.Properties.Date.gt(lastDateOfCurrentMonth))
                    .list();
            // All selected rows are removed in one database transaction, so the prune takes effect
            // as a whole or fails as a whole. Only an SQLiteException is caught.
            this.mDAO.deleteInTx(list);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Deletes this row and every later row of its serie (Date ≥ its date). Earlier rows of the
     * same serie stay.
     */
    public void deleteTransactionSerie(GBTransaction transaction) {
        List<GBTransaction> list = this.mDAO.queryBuilder()
                .where(GBTransactionDao.Properties.Date.ge(transaction.getDate()))
                .where(GBTransactionDao.Properties.SerieId.eq(transaction.getSerieId()))
                .list();
        this.mDAO.deleteInTx(list);
    }

    /**
     * The primitive ids are boxed into a list because the IN condition takes a collection.
     */
    public void deletebyStatementId(long[] statementId) {
        List<Long> ids = new ArrayList<>();
        for (long s : statementId) {
            ids.add(s);
        }

        List<GBTransaction> list = this.mDAO.queryBuilder().where(GBTransactionDao.Properties.StatementId.in(ids)).list();
        this.mDAO.deleteInTx(list);
    }

    /**
     * Reverses a split: the parent row is undeleted and saved first, then every non-deleted child
     * with this parent id is marked deleted and saved one by one. Any failure is printed and sent
     * to Crashlytics.
     */
    public void mergeTransactions(Long parentId) {
        try {
            GBTransaction parentTransaction = this.getTransactionById(parentId);

            // If no parent row exists, this throws before any child is touched, so the children
            // stay as they were.
            parentTransaction.setDeleted(false);
            this.insertOrReplace(parentTransaction);

            // Only children still visible are selected, so calling this twice does not rewrite
            // rows that were already hidden.
            List<GBTransaction> childrenTransactionList = this.mDAO.queryBuilder()
                    .where(GBTransactionDao.Properties.ParentId.eq(parentId),
                            GBTransactionDao.Properties.Deleted.eq(false))
                    .list();

            for (GBTransaction childTransaction : childrenTransactionList) {
                childTransaction.setDeleted(true);
                this.insertOrReplace(childTransaction);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
        }
    }

    /**
     * Returns the row with this tid, or null when none matches or the query throws, for example
     * when more than one row has the same tid.
     */
    public GBTransaction getById(long transactionId) {
        GBTransaction transaction;
        try {
            transaction = (GBTransaction) this.mDAO.queryBuilder()
                    .where(GBTransactionDao.Properties.Tid.eq(transactionId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
            transaction = null;
        }
        return transaction;
    }

    /**
     * Same lookup as getById, but the entity is removed from the DAO identity scope. Edits to it
     * do not reach objects that other loads return until it is saved.
     */
    public GBTransaction getByIdDetached(long transactionId) {
        GBTransaction transaction;
        try {
            transaction = (GBTransaction) this.mDAO.queryBuilder()
                    .where(GBTransactionDao.Properties.Tid.eq(transactionId)).unique();
            this.mDAO.detach(transaction);
        } catch (Exception e) {
            e.printStackTrace();
            transaction = null;
        }
        return transaction;
    }

    /**
     * Unlike getById, a failed query is turned into a NullPointerException with a fixed message.
     * No match gives null, which the insertOrReplace overloads use to decide whether to create a
     * new row.
     */
    public GBTransaction getTransactionById(long tId) {
        try {
            GBTransactionDao gbTransactionDao = DatabaseHandler.getSharedInstance(mContext).getGBTransactionDao();
            return gbTransactionDao.queryBuilder().where(GBTransactionDao.Properties.Tid.eq(tId)).unique();
        } catch (Exception e) {
            throw new NullPointerException("Invalid transaction id");
        }
    }

    /**
     * Calls updateInTx, so the given rows are updated in one database transaction. It does not
     * insert rows.
     */
    public void bulkInsert(List<GBTransaction> transactions) {
        this.mDAO.updateInTx(transactions);
    }

    /**
     * Applies a split: each returned piece is saved under the original's statement, then the
     * original is marked deleted and saved. The pieces are written before the original is hidden.
     */
    public void processSplitTransactionResponse(SplitTransactionResponse splitTransactionResponse, GBTransaction mTransaction) {
        for (Transaction transaction : splitTransactionResponse.getTransactions()) {
            this.insertOrReplace(transaction, mTransaction.getStatement());
        }
        // The original is kept as a deleted row instead of being removed, which is what
        // mergeTransactions restores later.
        mTransaction.setDeleted(true);
        this.insertOrReplace(mTransaction);
    }

    /**
     * Returns this transaction and every later row of its serie, using the same date rule as
     * deleteTransactionSerie. Both rely on getById finding the row.
     */
    public List<GBTransaction> getAllSerialTransaction(long transactionId) {
        GBTransaction transaction = this.getById(transactionId);
        List<GBTransaction> result = this.mDAO.queryBuilder()
                .where(GBTransactionDao.Properties.SerieId.eq(transaction.getSerieId()),
                        GBTransactionDao.Properties.Date.ge(transaction.getDate())).list();
        return result;
    }

    /**
     * Deletes exactly the rows given, in one database transaction. It does not check their dates.
     */
    public void deleteFutureTransaction(List<GBTransaction> transactions) {
        this.mDAO.deleteInTx(transactions);
    }

    /**
     * Saves each transaction under one statement. Unlike the list overload, no statement lookup is
     * done per item, and IllegalArgumentException is not caught.
     */
    public void insertTransactions(GBStatement statement, Transaction[] transactions) {
        for (Transaction transaction : transactions) {
            this.insertOrReplace(transaction, statement);
        }
    }

    /**
     * Looks up by tid first, so an unknown id does nothing instead of failing.
     */
    public void deleteById(long transactionId) {
        GBTransaction transaction = this.getById(transactionId);
        if (transaction != null) {
            this.mDAO.deleteInTx(transaction);
        }
    }

    /**
     * Deletes the given entity. A null argument is ignored.
     */
    public void delete(GBTransaction gbTransaction) {
        if (gbTransaction != null) {
            this.mDAO.deleteInTx(gbTransaction);
        }
    }


    /**
     * Collects the ids of automatic statements whose statement type group id is 0. The
     * wellness-score queries below limit themselves to these statements.
     */
    private List<Long> getStatementIdsForWellnessScore() {
        List<Long> statementIds = new ArrayList<>();
        StatementController statementController = new StatementController(mContext);
        for (GBStatement gbStatement : statementController.getAutomaticStatements()) {
            if (0L == gbStatement.getStatementType().getStatementTypeGroupId())
                statementIds.add(gbStatement.getSid());
        }
        return statementIds;
    }

    /**
     * Month rows from the selected statements, excluding the APLICACAO, TRANSFERENCIA and RESGATE
     * categories and all duplicated or deleted rows, with no date limit.
     */
    public ArrayList<Object> checkingAccountTransactionsForWellnessScore(int serverMonth) {
        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.CategoryId.notIn(
                        Long.valueOf(CategoryIDEnum.APLICACAO.getId()),
                        Long.valueOf(CategoryIDEnum.TRANSFERENCIA.getId()),
                        Long.valueOf(CategoryIDEnum.RESGATE.getId())
                ),
                GBTransactionDao.Properties.StatementId.in(getStatementIdsForWellnessScore()),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false)
        )).list();

        // NORMAL_TRANSACTION means rows dated after now in the current server month come back
        // folded into the "count#total" summary, not as individual models.
        return buildModel(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, transactions, null);
    }

    /**
     * Same statements and flags as the checking-account query, keeping only the APLICACAO
     * category.
     */
    public ArrayList<Object> investimentTransactionsForWellnessScore(int serverMonth) {
        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.CategoryId.in(Long.valueOf(CategoryIDEnum.APLICACAO.getId())),
                GBTransactionDao.Properties.StatementId.in(getStatementIdsForWellnessScore()),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false)
        )).list();

        return buildModel(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, transactions, null);
    }

    /**
     * Same filters, keeping only the CHEQUE_ESPECIAL category.
     */
    public ArrayList<Object> debtTransactionsForWellnessScore(int serverMonth) {
        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.CategoryId.in(Long.valueOf(CategoryIDEnum.CHEQUE_ESPECIAL.getId())),
                GBTransactionDao.Properties.StatementId.in(getStatementIdsForWellnessScore()),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false)
        )).list();

        return buildModel(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, transactions, null);
    }

    /**
     * Same filters, keeping only the RESGATE category.
     */
    public ArrayList<Object> recoverTransactionsForWellnessScore(int serverMonth) {
        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.CategoryId.in(Long.valueOf(CategoryIDEnum.RESGATE.getId())),
                GBTransactionDao.Properties.StatementId.in(getStatementIdsForWellnessScore()),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false)
        )).list();

        return buildModel(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, transactions, null);
    }

    /**
     * Builds an unsaved mirror of a transaction for another statement, with the value negated.
     * Example: 150.0 becomes -150.0. No tid is set and nothing is written; the caller decides what
     * to persist.
     */
    public GBTransaction transferedTransaction(GBTransaction fromTransaction, GBStatement toStatement) {
        GBTransaction newTransaction = new GBTransaction();
        newTransaction.setLabelEncrypted(fromTransaction.getLabelDecrypted());
        // A source row in SAQUES gets TRANSFERENCIA on the copy. Every other category id is copied
        // unchanged.
        newTransaction.setCategoryId(fromTransaction.getCategoryId().longValue() == CategoryIDEnum.SAQUES.getId() ? CategoryIDEnum.TRANSFERENCIA.getId() : fromTransaction.getCategoryId().longValue());
        float value = fromTransaction.getValueDecrypted();
        newTransaction.setValueEncrypted(-1 * value);
        // The label and value are decrypted and set again through the encrypting setters, while
        // the currency is copied through its plain getter and setter.
        newTransaction.setCurrency(fromTransaction.getCurrency());
        newTransaction.setParentId(fromTransaction.getParentId());
        newTransaction.setDate(fromTransaction.getDate());
        newTransaction.setStatementId(toStatement.getSid());
        newTransaction.setDeleted(fromTransaction.getDeleted());
        newTransaction.setDuplicated(fromTransaction.getDuplicated());
        newTransaction.setMonths(fromTransaction.getMonths());
        // The tags are replaced by "Transferido de " followed by the source statement's decrypted
        // name. The source row's own tags are not carried over.
        newTransaction.setTagsEncrypted("Transferido de " + fromTransaction.getStatement().getNameDecrypted());
        return newTransaction;
    }

    /**
     * Saves the transaction under the statement. Only when a row was written is its value added to
     * the statement's balance and the statement updated.
     */
    public GBTransaction persistTransferedTransaction(GBStatement statement, Transaction transaction) {
        GBTransaction transactionToPersist = this.insertOrReplace(transaction, statement);
        if (null != transactionToPersist) {
            try {
                // A failure while updating the statement is only printed. The transaction row
                // stays saved even when the balance was not changed.
                statement.setValue(statement.getValue() + transaction.getValue());
                statement.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return transactionToPersist;
    }

    /**
     * Uses SQL COUNT without loading rows. Deleted and duplicated rows are counted; only rows with
     * category id 5 are left out.
     */
    public long getTransactionCountByMonth(long month) {
        long counter = mDAO.queryBuilder().where(
                GBTransactionDao.Properties.CategoryId.notEq(5),
                GBTransactionDao.Properties.Months.eq(month)
        ).count();

        return counter;
    }

    /**
     * Single write point for entities. Every higher-level save in this class ends here, and it
     * replaces a row with the same key.
     */
    public void insertOrReplace(GBTransaction gbTransaction) {
        this.mDAO.insertOrReplace(gbTransaction);
    }

    /**
     * Saves each row in turn. The rows are not wrapped in one database transaction, so a failure
     * part-way leaves the earlier rows saved.
     */
    public void insertOrUpdate(List<GBTransaction> gbTransactions) {
        for (GBTransaction gbTransaction : gbTransactions) {
            insertOrReplace(gbTransaction);
        }
    }

    /**
     * Non-zero, non-duplicated, non-deleted rows of one category and month dated strictly before
     * now, newest first.
     */
    public List<GBTransaction> getTransactionByCategoryIdServerMonthBeforeToday(Long categoryId, int serverMonth) {

        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.CategoryId.eq(categoryId),
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false),
                GBTransactionDao.Properties.Date.lt(new Date()),
                GBTransactionDao.Properties.Value.notEq(0)
        )).orderDesc(GBTransactionDao.Properties.Date).list();

        return transactions;
    }

    /**
     * As the method above but with Date ≤ now, so a row dated exactly now is included.
     */
    public List<GBTransaction> getTransactionByCategoryIdServerMonthBeforeOrToday(Long categoryId, int serverMonth) {

        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.CategoryId.eq(categoryId),
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false),
                GBTransactionDao.Properties.Date.le(new Date()),
                GBTransactionDao.Properties.Value.notEq(0)
        )).orderDesc(GBTransactionDao.Properties.Date).list();

        return transactions;
    }

    /**
     * The complement of the method above within the same filters: only rows dated after now.
     */
    public List<GBTransaction> getTransactionByCategoryIdServerMonthAfterToday(Long categoryId, int serverMonth) {

        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.CategoryId.eq(categoryId),
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Duplicated.eq(false),
                GBTransactionDao.Properties.Deleted.eq(false),
                GBTransactionDao.Properties.Date.gt(new Date()),
                GBTransactionDao.Properties.Value.notEq(0)
        )).orderDesc(GBTransactionDao.Properties.Date).list();

        return transactions;
    }

    /**
     * All rows of a serie, with no flag or date filter.
     */
    public List<GBTransaction> getTransactionsBySerie(Long serieId) {
        return mDAO.queryBuilder()
                .where(GBTransactionDao.Properties.SerieId.eq(serieId))
                .list();
    }

    /**
     * All rows of a statement, with no flag or date filter.
     */
    public List<GBTransaction> getTransactionsByStatement(Long statementId) {
        return mDAO.queryBuilder()
                .where(GBTransactionDao.Properties.StatementId.eq(statementId))
                .list();
    }

    /**
     * All rows of a category, with no flag or date filter.
     */
    public List<GBTransaction> getTransactionsByCategory(Long categoryId) {
        return mDAO.queryBuilder()
                .where(GBTransactionDao.Properties.CategoryId.eq(categoryId))
                .list();
    }

    /**
     * Non-deleted, non-zero rows of a month whose category is in the given list. An empty list of
     * categories gives an IN over no ids.
     */
    public List<GBTransaction> getTransactionsByMonthsAndCategories(int serverMonth, List<GBCategory> categories) {
        List<Long> categoryIds = new ArrayList<>();
        for (GBCategory category : categories) {
            categoryIds.add(category.getCid());
        }

        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Deleted.eq(false),
                GBTransactionDao.Properties.Value.notEq(0),
                GBTransactionDao.Properties.CategoryId.in(categoryIds)
        )).orderDesc(GBTransactionDao.Properties.Date).list();

        return transactions;
    }

    /**
     * Non-deleted, non-zero rows of a month dated up to now, duplicates included, newest first.
     */
    public List<GBTransaction> getTransactionsForMonth(int serverMonth) {
        QueryBuilder<GBTransaction> qb;
        qb = this.mDAO.queryBuilder();

        List<GBTransaction> transactions = qb.where(qb.and(
                GBTransactionDao.Properties.Months.eq(serverMonth),
                GBTransactionDao.Properties.Deleted.eq(false),
                GBTransactionDao.Properties.Date.le(new Date()),
                GBTransactionDao.Properties.Value.notEq(0)
        )).orderDesc(GBTransactionDao.Properties.Date).list();

        return transactions;
    }

    /**
     * Post-filter used by the income and expense totals: duplicated rows are always dropped, and
     * rows dated after now are dropped only when the month is the current server month.
     */
    private List<GBTransaction> filteredTransactions(int serverMonth, List<GBTransaction> transactions) {
        List<GBTransaction> filteredTransactios = new ArrayList<>();
        for (GBTransaction transaction : transactions) {
            // Example: for the current month, a row dated tomorrow is skipped. For any other month
            // that same row is kept, because the first test fails.
            if ((serverMonth == Commons.getServerMonthNumber() && transaction.getDate().after(new Date())) || transaction.getDuplicated()) {
                continue;
            }

            filteredTransactios.add(transaction);
        }
        return filteredTransactios;
    }

    /**
     * Income rows of the month from the income categories that CategoryController returns, then
     * trimmed by filteredTransactions.
     */
    public List<GBTransaction> getIncomeTransactionsByMonths(int serverMonth) {
        CategoryController categoryController = new CategoryController(mContext);
        List<GBTransaction> transactions = getTransactionsByMonthsAndCategories(serverMonth, categoryController.getIncomeCategories());
        return filteredTransactions(serverMonth, transactions);
    }

    /**
     * Same pipeline for the expense categories that CategoryController returns.
     */
    public List<GBTransaction> getExpensesTransactionsByMonths(int serverMonth) {
        CategoryController categoryController = new CategoryController(mContext);
        List<GBTransaction> transactions = getTransactionsByMonthsAndCategories(serverMonth, categoryController.getExpensesCategories());
        return filteredTransactions(serverMonth, transactions);
    }

    /**
     * Rows of category type 6 for the month, up to now, with duplicates following the visibility
     * setting.
     */
    public List<GBTransaction> getUncategorizedTransactionsList(int month) {
        return getTransactionsByCategoryType(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month, 6);
    }

    /**
     * As above, with -1 meaning all statements and any other id narrowing to that statement.
     */
    public List<GBTransaction> getUncategorizedTransactionsList(int month, long statementId) {
        if (statementId == INVALID_STATEMENT_ID) {
            return getTransactionsByCategoryType(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month, 6);
        } else {
            return getTransactionsByCategoryType(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month, 6, statementId);
        }
    }

    /**
     * The two latest non-deleted, non-duplicated rows of the current server month up to now.
     */
    public List<GBTransaction> getRecentTransactions() {
        int currentMonth = Commons.getServerMonthNumber();
        Date today = new Date();
        return mDAO.queryBuilder()
                .where(
                        GBTransactionDao.Properties.Months.eq(currentMonth),
                        GBTransactionDao.Properties.Deleted.eq(false),
                        GBTransactionDao.Properties.Duplicated.eq(false),
                        GBTransactionDao.Properties.Date.le(today)
                ).orderDesc(GBTransactionDao.Properties.Date).limit(2).list();
    }

    /**
     * Adds the decrypted values of getIncomeTransactionsByMonths in float. It returns 0 when the
     * month has no income rows.
     */
    public float getIncome(int month) {
        float returnValue = 0;
        List<GBTransaction> transactions = getIncomeTransactionsByMonths(month);
        for (GBTransaction transaction : transactions) {
            returnValue += transaction.getValueDecrypted();
        }
        return returnValue;
    }

    /**
     * Same sum over the expense rows.
     */
    public float getExpenses(int month) {
        float returnValue = 0;
        List<GBTransaction> transactions = getExpensesTransactionsByMonths(month);
        for (GBTransaction transaction : transactions) {
            returnValue += transaction.getValueDecrypted();
        }
        return returnValue;
    }

    /**
     * Totals spending per category: the categories whose type is neither 1 nor 5 are found first,
     * then each category's rows of the month are queried and summed, and the per-category sums are
     * added together.
     */
    public float getSpentAmount(int month) {
        Date today = new Date();
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        GBCategoryDao gbCategoryDao = databaseHandler.getGBCatDao();
        QueryBuilder<GBCategory> categoryQueryBuilder = gbCategoryDao.queryBuilder();
        List<GBCategory> gbCategoryList = categoryQueryBuilder.where(
                categoryQueryBuilder.and(
                        GBCategoryDao.Properties.CategoryTypeId.notEq(1),
                        GBCategoryDao.Properties.CategoryTypeId.notEq(5))
        ).list();

        float returnValue = 0;
        for (GBCategory cat : gbCategoryList) {
            GBTransactionDao gbTransactionDao = databaseHandler.getGBTransactionDao();
            QueryBuilder<GBTransaction> queryBuilder = gbTransactionDao.queryBuilder();
            List<GBTransaction> temp;
            // For the current server month only rows up to now count; for any other month the
            // whole month counts. Example: mid-month, a row dated next week is left out of this
            // month's total.
            if (Commons.getServerMonthNumber(today) == month) {
                temp = queryBuilder.where(
                        queryBuilder.and(
                                GBTransactionDao.Properties.CategoryId.eq(cat.getCid()),
                                GBTransactionDao.Properties.Months.eq(month),
                                GBTransactionDao.Properties.Date.le(today),
                                GBTransactionDao.Properties.Duplicated.eq(false),
                                GBTransactionDao.Properties.Deleted.eq(false)
                        )
                ).list();
            } else {
                temp = queryBuilder.where(
                        queryBuilder.and(
                                GBTransactionDao.Properties.CategoryId.eq(cat.getCid()),
                                GBTransactionDao.Properties.Months.eq(month),
                                GBTransactionDao.Properties.Duplicated.eq(false),
                                GBTransactionDao.Properties.Deleted.eq(false)
                        )
                ).list();
            }

            float categoryValor = 0.0f;

            for (GBTransaction transaction : temp) {
                categoryValor += transaction.getValueDecrypted();
            }
            // Adding each category's subtotal in float gives the same result as one sum in the
            // usual case, with float rounding on large or many values.
            returnValue += categoryValor;
        }

        return returnValue;
    }
}
