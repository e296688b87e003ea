/*
 * Mutable pair of a text and the click listener run for it. Both start null until their setters
 * are called.
 */
package br.com.telrarel.model;

import android.view.View.OnClickListener;

public class MessageActionModel {

  private String mText;
  private OnClickListener mAction;

  public String getText() {
    return mText;
  }

  public void setText(String text) {
    mText = text;
  }

  public OnClickListener getAction() {
    return mAction;
  }

  public void setAction(OnClickListener action) {
    mAction = action;
  }
}
