/*
 * Marker event with no data, posted by HomeActionCreator.signUp.
 */
package br.com.telrarel.action;

public class HomeSignUpAction {
}
