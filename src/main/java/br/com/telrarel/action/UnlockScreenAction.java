/*
 * Empty event; TabsActionCreator posts it after failures and completed updates.
 */
package br.com.telrarel.action;

public class UnlockScreenAction {

}
