// Stand-in for the New Relic agent (not served by any registry): sets the client on the builder unwrapped.
package com.newrelic.agent.android.instrumentation.retrofit;

import retrofit.RestAdapter;
import retrofit.client.Client;

public class RetrofitInstrumentation {
    public static RestAdapter.Builder setClient(RestAdapter.Builder builder, Client client) {
        return builder.setClient(client);
    }
}
