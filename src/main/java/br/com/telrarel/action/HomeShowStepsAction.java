/*
 * Marker event with no data, posted by HomeActionCreator.showSteps.
 */
package br.com.telrarel.action;

public class HomeShowStepsAction {
}
