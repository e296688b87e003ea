/*
 * Empty event class: posting it carries no data beyond its type.
 */
package br.com.telrarel.action;

public class TransactionsFilterOnResumeEvent {
}
