/*
 * Immutable holder for a single title string fixed at construction.
 */
package br.com.telrarel.model;

public class HeaderMonthModel {

  private String mTitle;

  public HeaderMonthModel(String title) {
    mTitle = title;
  }

  public String getTitle() {
    return mTitle;
  }
}
