// Stand-in for Google Cloud Messaging's InstanceIDListenerService (README: Stand-ins): push is not rebuilt here; no message
// or token ever arrives.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Told when the push token must be renewed; no renewal comes here. */
public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
