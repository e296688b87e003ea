/*
 * Marker event with no data, posted by HomeActionCreator.acceptTerms.
 */
package br.com.telrarel.action;

public class HomeAcceptTermsAction {
}
