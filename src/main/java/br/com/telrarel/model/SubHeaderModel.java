/*
 * Immutable holder for one title string, set once by the constructor.
 */
package br.com.telrarel.model;

public class SubHeaderModel {

  private String mTitle;

  public SubHeaderModel(String title) {
    mTitle = title;
  }

  public String getTitle() {
    return mTitle;
  }
}
