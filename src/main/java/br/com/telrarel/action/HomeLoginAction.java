/*
 * Marker event with no data, posted by HomeActionCreator.login.
 */
package br.com.telrarel.action;

public class HomeLoginAction {
}
