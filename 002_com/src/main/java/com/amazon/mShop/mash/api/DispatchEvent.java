/*
 * Sends an event from the web page to receivers registered with the broadcast manager, such as
 * those added by AddEventListener. The arguments are an event type and a detail string, which is
 * parsed into a JSON object before the broadcast. The callback gets success once the broadcast is
 * sent, or UNKNOWN on any JSON error. The work runs later through invokeLater.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.mash.event.MASHBroadcastManager;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatch an event to registered event listeners.
 */
public class DispatchEvent implements MASHPluginActionHandler {

    //  Debugging
    private static final String TAG = DispatchEvent.class.getSimpleName();

    @Override
    public void execute(CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Get event from args
                    final String eventType = args.getString(0);
                    // Both arguments must be present: a missing detail throws and nothing is sent.
                    // A detail that Util.isEmpty accepts stays unparsed and the broadcast carries
                    // null; any other detail must be a JSON object such as "{\"id\":5}", or
                    // parsing throws.
                    final String detailString = args.getString(1);
                    JSONObject detailObject = null;
                    if (!Util.isEmpty(detailString)) {
                        detailObject = new JSONObject(detailString);
                    }

                    // Dispatch event
                    MASHBroadcastManager.sendMashBroadcast(eventType, detailObject);

                    // Send result
                    callbackContext.success();
                } catch (JSONException e) {
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    callbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                }
            }
        };
        Platform.Factory.getInstance().invokeLater(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public boolean needWaitForActivityResult() {
        return false;
    }
}
