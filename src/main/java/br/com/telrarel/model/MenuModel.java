/*
 * Immutable menu entry made of a title, an int icon and an int id, all fixed at construction.
 */
package br.com.telrarel.model;

public class MenuModel {

  private String mTitle;
  private int mIcon;
  private int mId;

  public MenuModel(String title, int icon, int id) {
    mTitle = title;
    mIcon = icon;
    mId = id;
  }

  public String getTitle() {
    return mTitle;
  }

  public int getIcon() {
    return mIcon;
  }

  public int getId() {
    return mId;
  }

}
