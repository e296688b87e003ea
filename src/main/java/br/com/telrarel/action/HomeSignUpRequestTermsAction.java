/*
 * Marker event with no data, posted by HomeSignUpActionCreator.requestTerms.
 */
package br.com.telrarel.action;

public class HomeSignUpRequestTermsAction {
}
