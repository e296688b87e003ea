/*
 * Holds the sign-up screen's model, which starts with the terms not accepted, and listens on the
 * default EventBus. A HomeAcceptTermsAction marks the terms accepted and then posts
 * OnHomeSignUpAcceptedTerms, so views can reread getViewModel. The bus registration made in the
 * constructor is removed by the inherited shouldStop.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.action.HomeAcceptTermsAction;
import br.com.telrarel.model.HomeSignUpModel;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

public class HomeSignUpStore extends Store implements HomeSignUpStoreInterface {

    private Context mContext;
    private HomeSignUpModel mModel;

    public HomeSignUpStore(Context applicationContext) {
        super(applicationContext);

        mContext = applicationContext;
        mModel = new HomeSignUpModel();
        // The terms start unaccepted, and only the accept action changes that; nothing here sets
        // them back to false.
        mModel.setAcceptedTerms(false);

        EventBus.getDefault().register(this);
    }

    @Override
    public HomeSignUpModel getViewModel() {
        return mModel;
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {
    }

    @Override
    protected void updateViewModel() {
    }


    public void onEvent(HomeAcceptTermsAction action){
        mModel.setAcceptedTerms(true);
        postStoreChange();
    }

    @Override
    protected void postStoreChange() {
        // The posted event carries no data, so subscribers read the accepted flag back through
        // getViewModel.
        EventBus.getDefault().post(new OnHomeSignUpAcceptedTerms());

    }

    public class OnHomeSignUpAcceptedTerms{}
}
