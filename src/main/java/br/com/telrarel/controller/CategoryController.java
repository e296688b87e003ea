/*
 * Reads and writes category rows through greenDAO's category DAO, shapes them for screens and
 * sends new user categories to the server. Plain lookups go through the DAO's query builder. Two
 * aggregate lookups run raw SQL built from the generated column names, then load each category by
 * the id each row returns. Creating a category is asynchronous: saveNewCategory shows a loading
 * dialog and sends the request through the API client on the caller's SpiceManager. On a
 * successful response it stores the returned category locally and posts an UPDATE_CATEGORY event
 * so listeners reload; the dialog sits in a field so the callback can dismiss it.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.cache.Category;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBAccountDao;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryDao;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBCategoryTypeDao;
import br.com.telrarel.gen.GBStatementDao;
import br.com.telrarel.gen.GBTransactionDao;
import br.com.telrarel.gen.GBUserBudgetDao;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.beans.CategoryResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class CategoryController {

    /**
     * API client singleton, used only by saveNewCategory to send new categories.
     */
    private TelraRelAPIClient mTelraRelAPIClient = TelraRelAPIClient.getInstance();
    private GBCategoryDao mCategoryDao;
    private GBCategoryTypeDao mCategoryTypeDao;
    /**
     * Created in saveNewCategory and dismissed by whichever callback fires; each call reassigns
     * it.
     */
    private MaterialDialog waitingDialog;
    private Context mContext;

    public CategoryController(Context context) {
        mContext = context;
        // Both DAOs come from the shared DatabaseHandler, so every instance of this controller
        // works on the same database.
        mCategoryDao = DatabaseHandler.getSharedInstance(context).getGBCatDao();
        mCategoryTypeDao = DatabaseHandler.getSharedInstance(context).getGBCategoryTypeDao();
    }

    /**
     * Returns the category whose Cid equals the id, or null when none matches; greenDAO's unique()
     * throws if more than one row matches.
     */
    public GBCategory getCategory(long id) {
        return mCategoryDao.queryBuilder().where(GBCategoryDao.Properties.Cid.eq(id)).unique();
    }

    /**
     * Checks only the categories of the given type, comparing decrypted names without regard to
     * case. So "Food" and "food" clash, but the same name under another type does not; a type with
     * no categories gives false.
     */
    public boolean isDuplicatedCategory(String category, long categoryType) {
        boolean isDuplicated = false;
        List<GBCategory> categories = mCategoryDao.queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.eq(categoryType)).list();
        for (GBCategory cat : categories) {
            if (cat.getNameDecrypted().equalsIgnoreCase(category)) {
                isDuplicated = true;
                break;
            }
        }
        return isDuplicated;
    }

    /**
     * Builds the form parameters from the device token, the user's current session token, a fixed
     * app token, the type id and the name as given. The local row is written only after the server
     * answers with success.
     */
    public void saveNewCategory(String category, final GBCategoryType gbCategoryType, SpiceManager manager) {
        List<NameValuePair> params = new ArrayList<>();
        UserController userController = UserController.getInstance(mContext);
        params.add(new BasicNameValuePair("deviceToken", Commons.getDeviceToken(mContext)));
        params.add(new BasicNameValuePair("sessionToken", userController.getSessionToken()));
        params.add(new BasicNameValuePair("appToken", "3.4.1.0"));
        params.add(new BasicNameValuePair("categoryTypeId", gbCategoryType.getCtid().toString()));
        params.add(new BasicNameValuePair("name", category));

        // Both callback paths dismiss the dialog first; a failed request and a response whose
        // success flag is false show the same server-error toast.
        RequestListener<CategoryResponse> callback = new RequestListener<CategoryResponse>() {
            @Override
            public void onRequestFailure(SpiceException failure) {
                waitingDialog.dismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.new_category_error_server), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onRequestSuccess(CategoryResponse result) {
                waitingDialog.dismiss();
                if (result.isSuccess()) {
                    // Caches the category with the type object the caller passed, not one looked
                    // up again, so the new row links to that type directly.
                    cacheCategory(result.getCategory(), gbCategoryType);
                    Analytics.getSharedInstance(mContext).logAction("Adicionou Categoria", "Categorias", "Adicionou Categoria", null);
                    // Posted after the insert so subscribers that reload categories see the new
                    // row.
                    EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_CATEGORY));
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.new_category_error_server), Toast.LENGTH_LONG).show();
                }
            }
        };
        // The dialog is created and shown before the request starts, so whichever callback runs
        // has a dialog to dismiss.
        waitingDialog = LoadingView.createDialog(mContext, "TelraRel", "Aguarde...");
        waitingDialog.show();
        mTelraRelAPIClient.addCategory(manager, params, callback);

    }

    public void update(GBCategory gbCategory) {
        mCategoryDao.update(gbCategory);
    }

    /**
     * Maps the server category to a local row. The server id becomes Cid, the name from the
     * response goes into the encrypted-name field as received, and the row is flagged as
     * user-created. It uses insert, not insertOrReplace.
     */
    private void cacheCategory(Category category, GBCategoryType gbCategoryType) {
        GBCategory gbCategory = new GBCategory();
        gbCategory.setCid(category.getId());
        gbCategory.setNameEncrypted(category.getName());
        gbCategory.setCategoryType(gbCategoryType);
        gbCategory.setUser(true);

        GBCategoryDao categoryDao = DatabaseHandler.getSharedInstance(mContext).getGBCatDao();
        categoryDao.insert(gbCategory);
    }

    /**
     * Writes the whole list in one transaction; rows whose key already exists are replaced.
     */
    public void insertOrReplace(List<GBCategory> categories) {
        mCategoryDao.insertOrReplaceInTx(categories);
    }

    public void insertOrReplace(GBCategory category) {
        mCategoryDao.insertOrReplace(category);
    }

    public List<GBCategory> getAll() {
        return mCategoryDao.queryBuilder().list();
    }

    public List<GBCategory> getCategoryByCategoryType(long categoryType) {
        return mCategoryDao.queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.eq(categoryType)).list();
    }

    /**
     * Walks category types in ascending Ctid order, and within each type its categories in
     * ascending Cid order, so the flat result is grouped by type. Each item is wrapped with its
     * type's decrypted name and color. With categoryUser true only user-created categories are
     * included; false includes all of them.
     */
    public ArrayList<br.com.telrarel.model.Category> getAllCategories(boolean categoryUser) {
        ArrayList<br.com.telrarel.model.Category> objects = new ArrayList<>();
        DatabaseHandler gbDatabase = DatabaseHandler.getSharedInstance(mContext);
        GBCategoryTypeDao catTypeAdapter = gbDatabase.getGBCategoryTypeDao();
        List<GBCategoryType> catTypes = catTypeAdapter.queryBuilder().orderAsc(GBCategoryTypeDao.Properties.Ctid).list();
        for (GBCategoryType catType : catTypes) {
            // A fresh query builder is made for each type because where() adds conditions to the
            // builder it is called on.
            GBCategoryDao categoryAdapter = gbDatabase.getGBCatDao();
            QueryBuilder<GBCategory> queryBuilder = categoryAdapter.queryBuilder();
            List<GBCategory> cats;
            if (categoryUser) {
                cats = queryBuilder.where(GBCategoryDao.Properties.CategoryTypeId.eq(catType.getCtid()), GBCategoryDao.Properties.User.eq(categoryUser)).orderAsc(GBCategoryDao.Properties.Cid).list();
            } else {
                cats = queryBuilder.where(GBCategoryDao.Properties.CategoryTypeId.eq(catType.getCtid())).orderAsc(GBCategoryDao.Properties.Cid).list();
            }
            if (cats != null) {
                for (GBCategory cat : cats) {
                    br.com.telrarel.model.Category c = new br.com.telrarel.model.Category(cat, catType.getNameDecrypted(), catType.getColor());
                    objects.add(c);
                }
            }

        }
        return objects;
    }

    /**
     * Counts non-deleted transactions per category id, reaching each transaction's account through
     * its statement and keeping only accounts whose BankId is 6. Column 0 is the count and column
     * 1 the category id, with the most frequent category first.
     */
    private static String MOST_USED_CATEGORIES_QUERY = "SELECT COUNT(*) AS COUNT, T." + GBTransactionDao.Properties.CategoryId.columnName
                                                     + " FROM GBTRANSACTION T "
                                                     + "JOIN GBSTATEMENT S ON T." + GBTransactionDao.Properties.StatementId.columnName
                                                     + " = S." + GBStatementDao.Properties.Sid.columnName + " "
                                                     + "JOIN GBACCOUNT A ON S." + GBStatementDao.Properties.AccountId.columnName
                                                     + " = A." + GBAccountDao.Properties.Aid.columnName + " "
                                                     + "WHERE T." + GBTransactionDao.Properties.Deleted.columnName + " = 0 AND A."
                                                     +   GBAccountDao.Properties.BankId.columnName + " = 6 "
                                                     + "GROUP BY " + GBTransactionDao.Properties.CategoryId.columnName + " "
                                                     + "ORDER BY COUNT DESC";
    /**
     * Loads each category id from column 1, keeping the query's count order, and skips ids that
     * have no category row. For example, rows (12, 3) and (4, 7) give [category 3, category 7].
     */
    public List<GBCategory> getMostUsedCategories() {
        Timber.d(MOST_USED_CATEGORIES_QUERY);
        // Runs on the same SQLite database the DAOs use.
        SQLiteDatabase db = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().getDatabase();
        Cursor c = SQLiteInstrumentation.rawQuery(db, MOST_USED_CATEGORIES_QUERY, null);
        List<GBCategory> list = new ArrayList<>(c.getCount());
        if (c != null) {
            while (c.moveToNext()) {
                // load() looks up by the DAO's key; null means no category row exists for that id.
                GBCategory gbCategoryByCategoryId = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().load(c.getLong(1));
                if (gbCategoryByCategoryId != null)
                    list.add(gbCategoryByCategoryId);
            }
            c.close();
        }
        return list;
    }

    /**
     * Selects each category id once if it has a transaction that is neither deleted nor marked
     * duplicated and its category type is not 1, 5 or 6. It must also have no user budget row with
     * a goal above zero, so a budget whose goal is 0 still counts as unplanned.
     */
    private static String CATEGORY_WITH_USER_BUDGET = "SELECT DISTINCT " + GBTransactionDao.Properties.CategoryId.columnName
                                         + " FROM GBTRANSACTION "
                                         + "WHERE " + GBTransactionDao.Properties.Deleted.columnName + " = 0 "
                                         + "AND " + GBTransactionDao.Properties.Duplicated.columnName + " = 0 "
                                         + "AND " + GBTransactionDao.Properties.CategoryId.columnName
                                         + " IN (SELECT " + GBCategoryDao.Properties.Cid.columnName + " FROM GBCATEGORY "
                                         + "WHERE " + GBCategoryDao.Properties.CategoryTypeId.columnName + " != 1 "
                                         + "AND  " + GBCategoryDao.Properties.CategoryTypeId.columnName + " != 6 "
                                         + "AND  " + GBCategoryDao.Properties.CategoryTypeId.columnName + " != 5) "
                                         + "AND " + GBTransactionDao.Properties.CategoryId.columnName
                                         + " NOT IN (SELECT " + GBUserBudgetDao.Properties.CategoryId.columnName
                                         + " FROM GBUSER_BUDGET WHERE " + GBUserBudgetDao.Properties.Goal.columnName + " > 0)";



    /**
     * Loads each id from column 0 of the query, in cursor order.
     */
    public List<GBCategory> getAllCategoriesNotPlannedWithTransactions() {
        Timber.d(CATEGORY_WITH_USER_BUDGET);
        SQLiteDatabase db = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().getDatabase();
        Cursor c = SQLiteInstrumentation.rawQuery(db, CATEGORY_WITH_USER_BUDGET, null);
        List<GBCategory> list = new ArrayList<>(c.getCount());
        if (c != null) {
            while (c.moveToNext()) {
                GBCategory gbCategoryByCategoryId = DatabaseHandler.getSharedInstance(mContext).getGBCatDao().load(c.getLong(0));
                list.add(gbCategoryByCategoryId);
            }
            c.close();
        }
        return list;
    }

    /**
     * Only categories whose type id is 1.
     */
    public List<GBCategory> getIncomeCategories() {
        return mCategoryDao.queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.eq(1)).list();
    }

    /**
     * Every category whose type id is neither 1 nor 5; unlike the budget query, type 6 is
     * included.
     */
    public List<GBCategory> getExpensesCategories() {
        List<Integer> ids = new ArrayList<>();
        ids.add(1);
        ids.add(5);
        return mCategoryDao.queryBuilder().where(GBCategoryDao.Properties.CategoryTypeId.notIn(ids)).list();
    }

    public void deleteCategoryById(Long categoryId) {
        // Deletes by the DAO's primary key only; nothing else is changed here.
        mCategoryDao.deleteByKey(categoryId);
    }

    /**
     * Builds the full wrapped list from getAllCategories(true) and returns its size.
     */
    public int getCustomCategoriesCount() {
        ArrayList<br.com.telrarel.model.Category> categories = getAllCategories(true);
        return categories.size();
    }

}
