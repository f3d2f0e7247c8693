// Stand-in for the Getui push SDK's PushManager (README: Stand-ins): push is not rebuilt here; the SDK's push
// service never starts on this machine, so no client id is ever given.
package com.igexin.sdk;

import android.content.Context;

/** Starts the push SDK and gives the client id that it registered under. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }

    /** @return the client id, or null while the SDK has registered none */
    public String getClientid(Context context) {
        return null;
    }
}
