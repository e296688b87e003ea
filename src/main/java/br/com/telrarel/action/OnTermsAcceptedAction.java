package br.com.telrarel.action;

/**
 * Event disparado quando o usuário aceita os termos.
 */
public class OnTermsAcceptedAction {
}
