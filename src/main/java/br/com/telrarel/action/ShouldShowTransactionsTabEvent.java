package br.com.telrarel.action;

/**
 * Evento responsável pela ação de finalizar o período de aguardo do usuário a respeito do marketplace
 * e navegar para o ReportsFragment e mostrar as transações.
 */
public class ShouldShowTransactionsTabEvent {
}
