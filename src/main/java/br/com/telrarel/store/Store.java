/*
 * Base class for the app's stores. It keeps the application context and declares the rebuild,
 * message and change-posting steps that each store implements. It also manages the store's
 * EventBus subscription: registerEventBus and shouldStop each check isRegistered first, so
 * repeated calls do nothing. Helpers read an asset file into one string and build a Gson with a
 * fixed date format.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.util.UpdateFeedbackInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class Store implements StoreInterface {

    protected Context mContext;

    protected Store(Context context) {
        mContext = context;
    }

    protected abstract void updateViewModel();

    protected abstract void postMessage(UpdateFeedbackInfo updateFeedbackInfo);

    protected abstract void postStoreChange();

    @Override
    public void shouldStop() {
        unregisterEventBus();
    }

    private void unregisterEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so this check lets subclasses
     * call the method more than once.
     */
    protected void registerEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Reads an asset line by line and joins the lines with no separator, so line breaks are
     * dropped. Any IOException gives an empty string instead of being thrown to the caller.
     */
    protected String getJsonStringFromFile(String fileName){
        String json;
        try {
            InputStream inputStream = mContext.getAssets().open(fileName);
            StringBuilder builder = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String str;

            while ((str=in.readLine()) != null) {
                builder.append(str);
            }

            in.close();
            json = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    /**
     * Builds a new Gson on each call, which reads and writes dates with the pattern MMM dd, yyyy
     * HH:mm:ss.
     */
    protected Gson getGson() {
        return new GsonBuilder()
                .setDateFormat("MMM dd, yyyy HH:mm:ss")
                .create();
    }

}
