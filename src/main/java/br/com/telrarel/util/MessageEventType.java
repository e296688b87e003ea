/*
 * Kinds of MessageEvent, each naming an update or display action such as refreshing planning or
 * charts.
 */
package br.com.telrarel.util;

public enum MessageEventType {
    UPDATE_PLANNING,
    UPDATE_ACCOUNT,
    SHOW_LARGE_GRAPH,
    REFRESH_ANIMATION,
    UPDATE_CATEGORY,
    SHOW_NEW_BANK_ACCOUNT_DIALOG,
    FILTER_TRANSACTION,
    UPDATE_CHARTS,
    UPDATE_WELLNESSCORE,
    REMOVE_FEATURE_CARD
}
