package br.com.telrarel.action;

/**
 * Evento chamado quando o MarketplaceFragment pode ser chamado.
 */
public class MarketplaceUpdateAction { }
