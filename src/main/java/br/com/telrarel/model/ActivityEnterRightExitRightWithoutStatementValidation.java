/*
 * Base activity that registers with the default EventBus in onCreate, logs each MessageEvent, and
 * unregisters in finish, or in onDestroy if still registered. Unlike ActivityEnterRightExitRight,
 * it sets no secure flag and keeps no raw data.
 */
package br.com.telrarel.model;

import android.os.Bundle;

import br.com.telrarel.activity.GBFragmentActivity;
import br.com.telrarel.util.MessageEvent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class ActivityEnterRightExitRightWithoutStatementValidation extends GBFragmentActivity {

    protected EventBus mEventBus;
    @Override
    public void createDialog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
    }

    public void onEvent(MessageEvent event) {
        Timber.d("" + event.getMessageEventType());
    }

    @Override
    public void finish() {
        super.finish();
        mEventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Skips unregistering when finish has already done it.
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }


}
