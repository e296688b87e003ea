/*
 * Host callbacks that show, close or start the planning screen's flow.
 */
package br.com.telrarel.fragment;

public interface PlanningFragmentListener {
    public void showFAB();
    public boolean startNewBudgetFlow();
    public void closeFAB();
}
