/*
 * Planning row for one category. It carries the category name, the summed value of its
 * transactions, the planned value, a maximum value, and the category, category type, budget and
 * month ids. Extending PlanningItemModel lets it be handled as that type next to
 * PlanningHeaderBuilder. Every field can be changed through its setter, and nothing here checks or
 * derives any value.
 */
package br.com.telrarel.model;

public class PlanningCategoryItem extends PlanningItemModel {

    /**
     * The fields have no access modifier, so any class in this package can read and write them
     * directly, bypassing the setters.
     */
    String mCategoryName;
    float mValorTodasTransacoesCategoria;
    float mValorPlanejadoCategoria;
    float mValorMax;
    long mCategoryId;
    long mCategoryTypeId;
    long mBudgetId;
    long mMonth;

    /**
     * Stores every argument as given. The three floats share one type and are easy to swap, so
     * pass them in this order: the transactions sum, then the planned value, then the maximum.
     */
    public PlanningCategoryItem(String categoryName, float valorTodasTransacoesCategoria,
                                float ValorPlanejadoCategoria, float mValorMax, long categoryId,
                                long categoryTypeId, long budgetId, long month) {
        mCategoryName = categoryName;
        mValorTodasTransacoesCategoria = valorTodasTransacoesCategoria;
        mValorPlanejadoCategoria = ValorPlanejadoCategoria;
        // The parameter has the field's name and hides it, so this. is needed here. Without it the
        // parameter would be assigned to itself and the field would stay 0.
        this.mValorMax = mValorMax;
        mCategoryId = categoryId;
        mCategoryTypeId = categoryTypeId;
        mBudgetId = budgetId;
        mMonth = month;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public float getValorTodasTransacoesCategoria() {
        return mValorTodasTransacoesCategoria;
    }

    public void setValorTodasTransacoesCategoria(float valorTodasTransacoesCategoria) {
        mValorTodasTransacoesCategoria = valorTodasTransacoesCategoria;
    }

    public float getValorPlanejadoCategoria() {
        return mValorPlanejadoCategoria;
    }

    public void setValorPlanejadoCategoria(float cafPlanejadoCategoria) {
        mValorPlanejadoCategoria = cafPlanejadoCategoria;
    }

    public float getValorMax() {
        return mValorMax;
    }

    public void setValorMax(float valorMax) {
        mValorMax = valorMax;
    }

    public long getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(long categoryId) {
        mCategoryId = categoryId;
    }

    public long getCategoryTypeId() {
        return mCategoryTypeId;
    }

    public void setCategoryTypeId(long categoryTypeId) {
        mCategoryTypeId = categoryTypeId;
    }

    public long getBudgetId() {
        return mBudgetId;
    }

    public void setBudgetId(long budgetId) {
        mBudgetId = budgetId;
    }

    public long getMonth() {
        return mMonth;
    }

    public void setMonth(long month) {
        this.mMonth = month;
    }

    @Override
    public String toString() {
        // Builds a debug string of the name, both sums, the maximum, the category id and the
        // budget id. The category type id and the month are not part of it.
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append("PlanningCategoryItem{");
        mStringBuilder.append("mCategoryName='").append(mCategoryName).append('\'');
        mStringBuilder.append(", mValorTodasTransacoesCategoria=")
                .append(mValorTodasTransacoesCategoria);
        mStringBuilder.append(", mValorPlanejadoCategoria=").append(mValorPlanejadoCategoria);
        mStringBuilder.append(", mValorMax=").append(mValorMax);
        mStringBuilder.append(", mCategoryId=").append(mCategoryId);
        mStringBuilder.append(", mBudgetId=").append(mBudgetId);
        mStringBuilder.append('}');
        return mStringBuilder.toString();
    }


}
