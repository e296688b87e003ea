/*
 * Keeps the home screen's model and turns home actions from the default EventBus into store events
 * that views subscribe to. Handlers whose action carries data (toolbar, confirmed credentials)
 * copy it into HomeModel. The cancel, login and sign-up handlers clear the email and password
 * instead, and the terms, policy and steps requests pass through with no state change. Each
 * handler then posts its own empty event class, and views pull state through getViewModel. For
 * that to work, the model must be changed before the post.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.action.HomeLoginAction;
import br.com.telrarel.action.HomeShowStepsAction;
import br.com.telrarel.action.HomeShowToolbarAction;
import br.com.telrarel.action.HomeSignUpAction;
import br.com.telrarel.action.HomeSignUpCancelAction;
import br.com.telrarel.action.HomeSignUpConfirmAction;
import br.com.telrarel.action.HomeSignUpRequestPolicyAction;
import br.com.telrarel.action.HomeSignUpRequestTermsAction;
import br.com.telrarel.model.HomeModel;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

public class HomeStore extends Store implements HomeStoreInterface {

    private HomeModel mHomeModel;

    public HomeStore(Context applicationContext) {
        super(applicationContext);

        mHomeModel = new HomeModel();

        EventBus.getDefault().register(this);
    }

    /**
     * Left empty because each handler posts its own specific event rather than one shared change
     * event.
     */
    @Override
    protected void postStoreChange() {

    }

    @Override
    public HomeModel getViewModel() {
        return mHomeModel;
    }

    @Override
    protected void updateViewModel() {

    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    public void onEvent(HomeShowToolbarAction action) {
        mHomeModel.setToolbarModel(action.getToolbarModel());
        EventBus.getDefault().post(new OnHomeStoreShowToolbarAction());
    }

    /**
     * These event classes are inner (non-static), so each instance keeps a reference to the store
     * that posted it; subscribers match them by type.
     */
    public class OnHomeStoreShowToolbarAction {
    }

    /**
     * Copies the confirmed credentials and the keep-connected flag into the model before posting,
     * so a subscriber reacting to OnHomeStoreConfirmAction reads the new values.
     */
    public void onEvent(HomeSignUpConfirmAction action) {
        mHomeModel.setEmail(action.getEmail());
        mHomeModel.setPassword(action.getPassword());
        mHomeModel.setKeepConnected(action.isKeepConnected());
        EventBus.getDefault().post(new OnHomeStoreConfirmAction());
    }

    public class OnHomeStoreConfirmAction {
    }

    /**
     * Cancel, login and sign-up all wipe the stored email and password first, so credentials from
     * an earlier confirm don't stay in the model; the keep-connected flag is left as it was.
     */
    public void onEvent(HomeSignUpCancelAction action) {
        clearLoginAndPassword();

        EventBus.getDefault().post(new OnHomeStoreCancelAction());
    }

    public class OnHomeStoreCancelAction {
    }


    public void onEvent(HomeLoginAction action) {
        clearLoginAndPassword();

        EventBus.getDefault().post(new OnHomeStoreLoginAction());
    }

    public class OnHomeStoreLoginAction {
    }

    public void onEvent(HomeSignUpAction action) {
        clearLoginAndPassword();

        EventBus.getDefault().post(new OnHomeStoreSignUpAction());
    }

    public class OnHomeStoreSignUpAction {
    }

    /**
     * The terms, steps and policy requests change no state; they only relay the action as a store
     * event.
     */
    public void onEvent(HomeSignUpRequestTermsAction action) {
        EventBus.getDefault().post(new OnHomeStoreRequestTermsAction());
    }

    public class OnHomeStoreRequestTermsAction {
    }

    public void onEvent(HomeShowStepsAction action) {
        EventBus.getDefault().post(new OnHomeStoreShowStepsAction());
    }

    public class OnHomeStoreShowStepsAction {
    }

    public void onEvent(HomeSignUpRequestPolicyAction action) {
        EventBus.getDefault().post(new OnHomeStoreRequestPolicyAction());
    }

    public class OnHomeStoreRequestPolicyAction {
    }


    /**
     * Sets both fields to null rather than to empty strings, so readers of the model must handle
     * null.
     */
    private void clearLoginAndPassword() {
        mHomeModel.setEmail(null);
        mHomeModel.setPassword(null);
    }
}
