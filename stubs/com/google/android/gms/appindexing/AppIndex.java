/*
 * Stand-in for Google Play services' app indexing (not served by any registry). There is no index
 * here: start and end only log the action, and only on a connected client.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                Log.i("AppIndex", "start " + action);
            }
        }

        public void end(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                Log.i("AppIndex", "end " + action);
            }
        }
    }
}
