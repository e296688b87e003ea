/*
 * Mutable holder pairing an int resource and a title with the View.OnClickListener to run. The
 * constructor sets all three, each setter can replace one later, and nothing checks for null.
 */
package br.com.telrarel.model;

import android.view.View.OnClickListener;

public class FabItemModel {

  private int mResource;
  private String mTitle;
  /**
   * Stored as given and may be null, so code that runs it has to check first.
   */
  private OnClickListener mOnClickListener;

  public FabItemModel(int resource, String title, OnClickListener onClickListener) {
    mResource = resource;
    mTitle = title;
    mOnClickListener = onClickListener;
  }

  public int getResource() {
    return mResource;
  }

  public void setResource(int resource) {
    mResource = resource;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public void setOnClickListener(OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

}
