/*
 * Marker interface that declares no methods for implementers to provide.
 */
package br.com.telrarel.interfaces;

public interface PlanningSource {
}
