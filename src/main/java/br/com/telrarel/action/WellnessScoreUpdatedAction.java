/*
 * Empty event posted after a successful wellness score request in TabsActionCreator.
 */
package br.com.telrarel.action;

public class WellnessScoreUpdatedAction {

}
