/*
 * Planning header entry with a month label, a color string, a category name and id, and the spent
 * and planned totals, all set once in the constructor with no setters. Extending PlanningItemModel
 * lets it be handled as that type next to PlanningCategoryItem. The fields are package-private, so
 * code in this package can still change them directly.
 */
package br.com.telrarel.model;

public class PlanningHeaderBuilder extends PlanningItemModel{

  String mMonth;
  String mColor;
  String mCategoryName;
  long mCategoryId;
  float mValueGastos;
  float mValuePlanejados;

  public PlanningHeaderBuilder(String month, String color, String categoryName, long categoryId,
                               float valueGastos, float valuePlanejados) {
    mMonth = month;
    mColor = color;
    mCategoryName = categoryName;
    mCategoryId = categoryId;
    mValueGastos = valueGastos;
    mValuePlanejados = valuePlanejados;
  }

  public String getMonth() {
    return mMonth;
  }

  public String getColor() {
    return mColor;
  }

  public String getCategoryName() {
    return mCategoryName;
  }

  public long getCategoryId() {
    return mCategoryId;
  }

  public float getValueGastos() {
    return mValueGastos;
  }

  public float getValuePlanejados() {
    return mValuePlanejados;
  }
}
