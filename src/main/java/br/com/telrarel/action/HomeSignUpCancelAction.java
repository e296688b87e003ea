/*
 * Marker event with no data, posted by HomeSignUpActionCreator.cancel.
 */
package br.com.telrarel.action;

public class HomeSignUpCancelAction {
}
