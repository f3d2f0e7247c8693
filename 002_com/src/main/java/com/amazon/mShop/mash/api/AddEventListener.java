/*
 * Lets the web page listen for one named application event and pushes each matching broadcast back
 * to it through a single Cordova callback that stays open. execute queues the work with
 * invokeLater, reads the event type from the first argument, and registers a receiver with the
 * plugin's broadcast manager for the current activity. Each received intent is checked against
 * that type and turned into a JSON event with the type and an optional parsed detail.
 * sendPluginResult sends it with keep-callback set, so later events reach the same callback.
 * Registering for cartUpdated from a web cart activity also sets a flag on that activity.
 */
package com.amazon.mShop.mash.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.cart.web.WebCartActivity;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add a listening hook for an application event.
 */
public class AddEventListener implements MASHPluginActionHandler {

    //  Debugging
    private static final String TAG = AddEventListener.class.getSimpleName();


    /**
     * Returns at once; registration happens when the runnable runs, so all outcomes reach the page
     * only through the callback.
     */
    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing first argument throws JSONException, which the outer catch reports
                    // as INVALID_ARGUMENTS.
                    final String eventType = args.getString(0);

                    // The plugin is cast to AmazonMASHPlugin to reach its broadcast manager, and
                    // the receiver is registered against this activity and the requested type.
                    final Activity activity = plugin.cordova.getActivity();
                    ((AmazonMASHPlugin)plugin).getMASHBroadcastManager().registerMASHNotificationReceiver(activity,
                                                                                                          eventType,
                                                                                                          new AmazonMASHNotificationReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            try {
                                JSONObject mashEvent = new JSONObject();
                                String type  = intent.getStringExtra("type");
                                String detail = intent.getStringExtra("detail");

                                // Only report the event that this AddEventListener is interested in
                                if (!Util.isEmpty(type) && type.equals(eventType)) {
                                    mashEvent.put("type", type);
                                    if (!Util.isEmpty(detail)) {
                                        // detail travels as a JSON string, e.g. "{\"count\":2}"
                                        // gives {"type":"cartUpdated","detail":{"count":2}}; if it
                                        // does not parse, the catch below sends UNKNOWN instead of
                                        // the event, and the callback still stays open.
                                        mashEvent.put("detail", new JSONObject(detail));
                                    }
                                    sendPluginResult(callbackContext, PluginResult.Status.OK, mashEvent);
                                }
                            } catch (JSONException e) {
                                if (!Util.isEmpty(e.getMessage())) {
                                    Log.e(TAG, e.getMessage());
                                }
                                sendPluginResult(callbackContext, PluginResult.Status.ERROR, MASHError.UNKNOWN.toJSONObejct());
                            }
                        }
                    });

                    // NO_RESULT with keep-callback acknowledges the registration without calling
                    // the page's handler, so the callback stays alive for the events sent later
                    // from onReceive.
                    sendPluginResult(callbackContext, PluginResult.Status.NO_RESULT, null);

                    // If registering for the CART_UPDATED event, set a flag to indicate that we're listening to the CART_UPDATED event
                    if (activity instanceof WebCartActivity && "cartUpdated".equals(eventType)) {
                        WebCartActivity webCartActivity = (WebCartActivity)activity;
                        webCartActivity.setCartUpdatedMashEventRegistered(true);
                    }

                } catch (JSONException e) {
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    // Because sendPluginResult always sets keep-callback, this error also leaves
                    // the callback open.
                    sendPluginResult(callbackContext, PluginResult.Status.ERROR, MASHError.INVALID_ARGUMENTS.toJSONObejct());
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

    /**
     * Every result built here has keep-callback set, including errors, so this handler never
     * releases the page's callback; a null event gives a status-only result.
     */
    private void sendPluginResult(CallbackContext callbackContext, PluginResult.Status status, JSONObject mashEvent) {
        // Plugin results
        PluginResult mPluginResult = null;
        // Results are sent without payload when there is no event
        if (mashEvent == null) {
            mPluginResult = new PluginResult(status);
        } else {
            mPluginResult = new PluginResult(status, mashEvent);
        }
        mPluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(mPluginResult);
    }
}
