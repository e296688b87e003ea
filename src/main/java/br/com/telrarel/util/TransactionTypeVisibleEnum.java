/*
 * Selects which kind of transactions a list shows: all, future only or normal only.
 */
package br.com.telrarel.util;

public enum TransactionTypeVisibleEnum {
    ALL_TRANSACTION,
    FUTURE_TRANSACTION,
    NORMAL_TRANSACTION
}
