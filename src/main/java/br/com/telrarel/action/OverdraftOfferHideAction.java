package br.com.telrarel.action;

/**
 * Ação que esconde a carta de oferta de marketplace do chequeespecial
 */
public class OverdraftOfferHideAction {

}
