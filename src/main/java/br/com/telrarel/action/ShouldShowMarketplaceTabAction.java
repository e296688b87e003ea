/*
 * Empty event that RadarCPFActionCreator.shouldGoToMarketplaceTab posts on the default EventBus.
 */
package br.com.telrarel.action;

public class ShouldShowMarketplaceTabAction {
}
