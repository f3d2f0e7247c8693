/*
 * Unregisters the page's receiver for one event type from the plugin's broadcast manager, the
 * counterpart of AddEventListener. The work runs through invokeLater, and on success the page gets
 * {"type": eventType}. A missing type argument gives UNKNOWN; a JSON failure while building the
 * reply gives INVALID_ARGUMENTS.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remove a listening hook for an application event.
 */
public class RemoveEventListener implements MASHPluginActionHandler {

    //  Debugging
    private static final String TAG = RemoveEventListener.class.getSimpleName();

    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The type is read in its own try block, so nothing is unregistered when it is
                // missing.
                final String eventType;
                try {
                    eventType = args.getString(0);
                } catch (JSONException e) {
                    Log.e(TAG, "JSON error : " + e.getMessage());
                    callbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                    return;
                }
                try {
                    ((AmazonMASHPlugin)plugin).getMASHBroadcastManager().unregisterMASHNotificationReceiver(plugin.cordova.getActivity(),
                                                                                                             eventType);
                    JSONObject mashEvent = new JSONObject();
                    // The reply echoes the type, e.g. {"type":"cartUpdated"}.
                    mashEvent.put("type", eventType);
                    callbackContext.success(mashEvent);
                } catch (JSONException e) {
                    Log.e(TAG, "JSON error : " + e.getMessage());
                    callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObejct());
                }
            }
        };
        Platform.Factory.getInstance().invokeLater(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean needWaitForActivityResult() {
        return false;
    }

}
