/*
 * Mutable data for one category type in planning: its categories and their ids, a sum of category
 * values, a planned value, a spent amount per category id and a Float[] per id in the budgets map.
 * Every field starts as null or 0 and is filled only through the setters. Getters return the
 * stored objects themselves, so changes made through them affect this model.
 */
package br.com.telrarel.model;

import android.support.v4.util.ArrayMap;

import br.com.telrarel.gen.GBCategory;

import java.util.ArrayList;

public class PlanningListModel {

  /**
   * Boxed and null until it is set. PlanningViewModel.getPlanningListModel calls equals on it, so
   * a model in that list with no type id throws NullPointerException there.
   */
  private Integer mCategoryTypeId;
  private ArrayList<GBCategory> mCategories;
  private ArrayList<Long> mCategoryIds;
  private float mCategoriesValuesSum;
  private float mCalorPlanejado;
  private ArrayMap<Long, Float> mGastoCategoria;
  private ArrayMap<Long, Float[]> mBudgetsMap;

  public Integer getCategoryTypeId() {
    return mCategoryTypeId;
  }

  public void setCategoryTypeId(Integer categoryTypeId) {
    mCategoryTypeId = categoryTypeId;
  }

  public ArrayList<GBCategory> getCategories() {
    return mCategories;
  }

  public void setCategories(ArrayList<GBCategory> categories) {
    mCategories = categories;
  }

  public ArrayList<Long> getCategoryIds() {
    return mCategoryIds;
  }

  public void setCategoryIds(ArrayList<Long> categoryIds) {
    mCategoryIds = categoryIds;
  }

  public float getCategoriesValuesSum() {
    return mCategoriesValuesSum;
  }

  public void setCategoriesValuesSum(float categoriesValuesSum) {
    mCategoriesValuesSum = categoriesValuesSum;
  }

  public float getCalorPlanejado() {
    return mCalorPlanejado;
  }

  public void setCalorPlanejado(float calorPlanejado) {
    mCalorPlanejado = calorPlanejado;
  }

  public ArrayMap<Long, Float> getGastoCategoria() {
    return mGastoCategoria;
  }

  public void setGastoCategoria(ArrayMap<Long, Float> gastoCategoria) {
    mGastoCategoria = gastoCategoria;
  }

  public ArrayMap<Long, Float[]> getBudgetsMap() {
    return mBudgetsMap;
  }

  public void setBudgetsMap(ArrayMap<Long, Float[]> budgetsMap) {
    mBudgetsMap = budgetsMap;
  }
}
