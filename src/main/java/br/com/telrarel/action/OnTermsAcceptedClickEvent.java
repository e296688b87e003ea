package br.com.telrarel.action;

/**
 * Evento disparado quando o usuário clique em aceitar os novos termos de uso.
 */
public class OnTermsAcceptedClickEvent {
}
