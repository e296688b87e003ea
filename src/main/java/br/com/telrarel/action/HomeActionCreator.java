/*
 * Turns home-screen choices into events: each method posts a new, fieldless action object on the
 * default EventBus and returns. No state is kept and no network call is made, so the calls can
 * come in any order.
 */
package br.com.telrarel.action;

import de.greenrobot.event.EventBus;

public class HomeActionCreator {

    public void signUp() {
        HomeSignUpAction action = new HomeSignUpAction();
        EventBus.getDefault().post(action);
    }

    public void login() {
        HomeLoginAction action = new HomeLoginAction();
        EventBus.getDefault().post(action);
    }

    public void acceptTerms() {
        HomeAcceptTermsAction action = new HomeAcceptTermsAction();
        EventBus.getDefault().post(action);
    }

    public void showSteps(){
        HomeShowStepsAction action = new HomeShowStepsAction();
        EventBus.getDefault().post(action);
    }
}
