/*
 * Holds the planning totals for a selected month, namely planned and actual expenses and revenue
 * plus a highest value. It also holds one PlanningListModel per category type and flags for a
 * pending raw data request and a cached budget. Both constructors start with an empty list, and
 * the no-argument one leaves every number at 0 and every flag false. getPlanningListModel finds an
 * entry in that list by its category type id.
 */
package br.com.telrarel.model;

import java.util.ArrayList;
import java.util.List;

public class PlanningViewModel {

  private float mPlannedExpenses;
  private float mExpenses;
  /**
   * Stored as passed in. Nothing here computes it from the other totals.
   */
  private float mHigherNumber;
  private float mRevenue;
  private float mPlannedRevenue;
  private int mSelectedMonth;
  private List<PlanningListModel> mPlanningListModels;
  private boolean mWaitingRawDataRequest;
  private boolean mBudgetCached;

  public PlanningViewModel() {
    mPlanningListModels = new ArrayList<>();
  }

  public PlanningViewModel(float plannedExpenses, float expenses, float higherNumber,
                           float revenue, float plannedRevenue) {
    mPlannedExpenses = plannedExpenses;
    mExpenses = expenses;
    mHigherNumber = higherNumber;
    mRevenue = revenue;
    mPlannedRevenue = plannedRevenue;
    mPlanningListModels = new ArrayList<>();
  }

  public List<PlanningListModel> getPlanningListModels() {
    return mPlanningListModels;
  }

  /**
   * Replaces the list reference itself. After a null is set, getPlanningListModel throws
   * NullPointerException when it iterates.
   */
  public void setPlanningListModels(List<PlanningListModel> planningListModels) {
    mPlanningListModels = planningListModels;
  }

  public float getPlannedExpenses() {
    return mPlannedExpenses;
  }

  public void setPlannedExpenses(float plannedExpenses) {
    mPlannedExpenses = plannedExpenses;
  }

  public float getExpenses() {
    return mExpenses;
  }

  public void setExpenses(float expenses) {
    mExpenses = expenses;
  }

  public float getHigherNumber() {
    return mHigherNumber;
  }

  public void setHigherNumber(float higherNumber) {
    mHigherNumber = higherNumber;
  }

  public float getRevenue() {
    return mRevenue;
  }

  public void setRevenue(float revenue) {
    mRevenue = revenue;
  }

  public float getPlannedRevenue() {
    return mPlannedRevenue;
  }

  public void setPlannedRevenue(float plannedRevenue) {
    mPlannedRevenue = plannedRevenue;
  }

  public int getSelectedMonth() {
    return mSelectedMonth;
  }

  public void setSelectedMonth(int selectedMonth) {
    mSelectedMonth = selectedMonth;
  }

  public boolean isWaitingRawDataRequest() {
    return mWaitingRawDataRequest;
  }

  public void setWaitingRawDataRequest(boolean waitingRawDataRequest) {
    mWaitingRawDataRequest = waitingRawDataRequest;
  }

  public boolean isBudgetCached() {
    return mBudgetCached;
  }

  public void setBudgetCached(boolean budgetCached) {
    mBudgetCached = budgetCached;
  }

  /**
   * Linear search that returns the first model whose type id equals the argument, or null when
   * none matches. A null argument matches nothing, because equals(null) is false, while a stored
   * model with a null type id throws NullPointerException. If several models share a type, the
   * later ones are never returned.
   */
  public PlanningListModel getPlanningListModel(Integer categoryTypeId) {
    PlanningListModel model = null;
    for(PlanningListModel planningListModel : mPlanningListModels){
      if(planningListModel.getCategoryTypeId().equals(categoryTypeId)){
        model = planningListModel;
        break;
      }
    }
    return model;
  }
}
