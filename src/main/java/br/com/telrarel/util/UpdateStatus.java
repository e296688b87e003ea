/*
 * Lifecycle states of an account update, from WAITING through UPDATING to FINISHED or CANCELLED.
 */
package br.com.telrarel.util;

public enum UpdateStatus {
    UPDATING,
    WAITING,
    CANCELLED,
    FINISHED
}
