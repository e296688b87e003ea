package br.com.telrarel.action;

/**
 * Event fired to request the FAB to be hidden.
 */
public class HideFabEvent {
}
