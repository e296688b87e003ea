package br.com.telrarel.action;

/**
 * Evento chamado quando um erro em uma conta é corrigido, seja para o usuário seja para o sistema.
 */
public class OnAccountErrorFixed {

}
