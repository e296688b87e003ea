/*
 * Holds a visibility flag together with the list of FabItemModel entries that belong to it.
 */
package br.com.telrarel.model;

import java.util.ArrayList;
import java.util.List;

public class FabModel {

  private boolean mVisible;
  private List<FabItemModel> mItems;

  public FabModel(boolean visible) {
    mVisible = visible;
    mItems = new ArrayList<>();
  }

  /**
   * Keeps a reference to the caller's list rather than a copy, so later changes to that list show
   * through getItems.
   */
  public FabModel(boolean visible, List<FabItemModel> items) {
    mVisible = visible;
    mItems = items;
  }

  public boolean isVisible() {
    return mVisible;
  }

  public void setVisible(boolean visible) {
    mVisible = visible;
  }

  public List<FabItemModel> getItems() {
    return mItems;
  }

  public void setItems(List<FabItemModel> items) {
    mItems = items;
  }
}
