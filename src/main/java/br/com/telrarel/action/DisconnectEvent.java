/*
 * Marker event with no fields, so subscribers can match it only by its type.
 */
package br.com.telrarel.action;

public class DisconnectEvent {
}
