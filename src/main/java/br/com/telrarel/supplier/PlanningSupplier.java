/*
 * Loads and saves a user's budget for one category. The three-argument constructor looks up the
 * category by id so that getUserBudgetById can build a blank budget when none is stored.
 * updateUserBudget writes each change to the local cache before sending it to the server through
 * the SpiceManager.
 */
package br.com.telrarel.supplier;

import android.content.Context;

import br.com.telrarel.controller.BudgetController;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBUserBudget;

import com.octo.android.robospice.SpiceManager;

public class PlanningSupplier {

    private Context mContext;
    private SpiceManager mSpiceManager;
    private BudgetController mBudgetController;
    private GBCategory mSelectedCategory;

    public PlanningSupplier(Context context) {
        mContext = context;
    }

    public PlanningSupplier(Context context, SpiceManager spiceManager) {
        mContext = context;
        mSpiceManager = spiceManager;
    }

    public PlanningSupplier(Context context, long itemToSave, SpiceManager spiceManager) {
        mContext = context;
        CategoryController categoryController = new CategoryController(mContext);
        mSelectedCategory = categoryController.getCategory(itemToSave);
        mSpiceManager = spiceManager;
    }

    /**
     * The controller is created on first use and then reused for the life of this supplier.
     */
    private BudgetController getBudgetController() {
        if (mBudgetController == null)
            mBudgetController = new BudgetController(mContext);
        return mBudgetController;
    }

    public GBUserBudget getUserBudgetById(long id) {
        GBUserBudget returnValue = getBudgetController().getUserBudgetByPlanningId(id);
        // When no budget is stored, this returns an unsaved budget with goal 0 for
        // mSelectedCategory, which only the three-argument constructor sets.
        if (returnValue == null) {
            returnValue = new GBUserBudget();
            returnValue.setGoal(0f);
            returnValue.setCategoryId(mSelectedCategory.getCid());
            returnValue.setCategory(mSelectedCategory);
        }

        return returnValue;
    }

    public void updateUserBudget(GBUserBudget userBudget, boolean shouldChangeFutureBudgets) {
        BudgetController budgetController = getBudgetController();
        // The local cache is updated before the server request is issued; the one-argument
        // constructor leaves mSpiceManager unset.
        budgetController.updateCachedBudget(userBudget, shouldChangeFutureBudgets);
        budgetController.updateUserBudget(userBudget, mSpiceManager, shouldChangeFutureBudgets);
    }

    public boolean shouldPersistEditionOnFutureBudgets() {
        SettingsController sc = new SettingsController(mContext);
        return sc.shouldPersistPlanningEdition();
    }

}
