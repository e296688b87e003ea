/*
 * Event wrapping a ToolbarModel, posted by HomeSignUpActionCreator.setToolbar so that a subscriber
 * receives that model.
 */
package br.com.telrarel.action;

import br.com.telrarel.model.ToolbarModel;

public class HomeShowToolbarAction {

    private ToolbarModel mToolbarModel;

    public HomeShowToolbarAction(ToolbarModel toolbarModel){
        mToolbarModel = toolbarModel;
    }

    public ToolbarModel getToolbarModel() {
        return mToolbarModel;
    }
}
