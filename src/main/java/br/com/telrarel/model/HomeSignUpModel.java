/*
 * Holds whether the terms were accepted. The flag starts false until it is set.
 */
package br.com.telrarel.model;

public class HomeSignUpModel {

  private boolean mAcceptedTerms;

  public boolean isAcceptedTerms() {
    return mAcceptedTerms;
  }

  public void setAcceptedTerms(boolean acceptedTerms) {
    mAcceptedTerms = acceptedTerms;
  }

}
