/*
 * Marker event with no data, posted by HomeSignUpActionCreator.requestPolicy.
 */
package br.com.telrarel.action;

public class HomeSignUpRequestPolicyAction {
}
