package br.com.telrarel.action;

/**
 * Evento disparado quando o botão de refresh é clicado pelo usuário.
 */
public class OnClickRefreshButtonEvent { }
