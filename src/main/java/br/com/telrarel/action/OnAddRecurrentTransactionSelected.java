package br.com.telrarel.action;

/**
 * Evento de clique ao FAB de adicionar transações recorrentes
 */
public class OnAddRecurrentTransactionSelected {
}
