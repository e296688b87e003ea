/*
 * Empty event; TabsActionCreator.updateTabs posts it before checking raw data freshness.
 */
package br.com.telrarel.action;

public class UpdateTabsAction {

}
