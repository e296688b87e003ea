/*
 * Turns sign-up screen input into EventBus events: cancel, confirm, toolbar changes and requests
 * for the terms or the policy each post one new action object on the default bus. confirm passes
 * the email, password and keep-connected flag unchanged inside HomeSignUpConfirmAction, so any
 * checking of them is left to the subscriber. No state is kept between calls.
 */
package br.com.telrarel.action;

import br.com.telrarel.model.ToolbarModel;

import de.greenrobot.event.EventBus;

public class HomeSignUpActionCreator {

    public void cancel() {
        HomeSignUpCancelAction action = new HomeSignUpCancelAction();
        EventBus.getDefault().post(action);
    }

    public void confirm(String email, String password, boolean keepConnected) {
        HomeSignUpConfirmAction action = new HomeSignUpConfirmAction(email, password, keepConnected);
        EventBus.getDefault().post(action);
    }

    public void setToolbar(ToolbarModel toolbarModel) {
        HomeShowToolbarAction action = new HomeShowToolbarAction(toolbarModel);
        EventBus.getDefault().post(action);
    }

    public void requestTerms() {
        HomeSignUpRequestTermsAction action = new HomeSignUpRequestTermsAction();
        EventBus.getDefault().post(action);
    }

    public void requestPolicy() {
        HomeSignUpRequestPolicyAction action = new HomeSignUpRequestPolicyAction();
        EventBus.getDefault().post(action);
    }
}
