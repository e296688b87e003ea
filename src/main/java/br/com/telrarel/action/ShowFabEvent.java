/*
 * Empty class with no fields, so an instance carries nothing beyond its type.
 */
package br.com.telrarel.action;

public class ShowFabEvent {
}
