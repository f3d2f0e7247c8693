/*
 * Turns a success result into a Bundle delivery. The result is cast to Bundle and given to
 * ContextBundleUtil.attachBundle with the stored context, and only then is the wrapped callback
 * notified.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;

public class ContextBundleCallback extends AbstractCallbackHandler {

    private final Context mContext;

    public ContextBundleCallback(Callback originalCallback, Context context) {
        super(originalCallback);
        mContext = context;
    }

    @Override
    protected void onSuccess(Callback callbackToNotify, Object result) {
        // A result that is not a Bundle fails here with ClassCastException.
        final Bundle resultBundle = (Bundle)result;
        deliverBundle(callbackToNotify, resultBundle);
    }

    /**
     * attachBundle runs before notification, so the callback receives the bundle after it has
     * passed through ContextBundleUtil.
     */
    protected void deliverBundle(Callback callbackToNotify, Bundle resultBundle) {
        ContextBundleUtil.attachBundle(mContext, resultBundle);
        CallbackNotifier.notifyCallback(callbackToNotify, resultBundle);
    }
}
