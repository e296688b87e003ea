/*
 * Holds two flags about the bank list's statements, taken from BankListHasStatementsAction, and
 * uses them to answer whether to go to the dashboard. One shared instance is created on first use
 * by getInstance and registers on the event bus in its constructor. Each action overwrites both
 * flags and posts an empty ChangeEvent, with no view model to rebuild.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.action.BankListHasStatementsAction;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

public class BankListStore extends Store implements BankListStoreInterface {

    private boolean hasConnectedStatements = false;
    private boolean hasCachedStatements = false;

    private static BankListStore sInstance;

    protected BankListStore(Context context){
        super(context);

        EventBus.getDefault().register(this);
    }

    public static BankListStore getInstance(Context context){
        // The context only matters on the first call; later calls return the existing instance
        // whatever context they pass.
        if (sInstance == null) {
            sInstance = new BankListStore(context);
        }

        return sInstance;
    }

    @Override
    protected void postStoreChange() {
        EventBus.getDefault().post(new ChangeEvent());
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {
        // Do nothing
    }

    @Override
    protected void updateViewModel() {
        // Do nothing
    }

    @Override
    public boolean shouldNavigateToDashboard(){
        // True only when there are connected statements and nothing cached: connected true and
        // cached false gives true, while cached true gives false either way.
        return !hasCachedStatements && hasConnectedStatements;
    }

    public void setHasConnectedStatements(boolean hasConnectedStatements) {
        this.hasConnectedStatements = hasConnectedStatements;
    }

    public void setHasCachedStatements(boolean hasCachedStatements) {
        this.hasCachedStatements = hasCachedStatements;
    }

    //********** CHANGE STORE EVENTS **************
    public class ChangeEvent{}

    //********** EVENT BUS **************
    public void onEvent(BankListHasStatementsAction action){
        setHasConnectedStatements(action.hasConnectedStatements());
        setHasCachedStatements(action.hasCachedStatements());
        postStoreChange();
    }
}
