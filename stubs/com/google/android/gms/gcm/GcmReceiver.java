// Stand-in for Google Cloud Messaging's GcmReceiver (README: Stand-ins): push is not rebuilt here; no message
// or token ever arrives.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/** Receives the push service's broadcasts; with no push service here, it keeps what it is given. */
public class GcmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
