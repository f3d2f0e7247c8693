/*
 * Handles a MASH call that opens the mobile ads SDK's user-preferences screen. execute queues the
 * work with Platform.invokeLater. When that work runs, it checks that ads are enabled, opens the
 * preferences on the plugin's activity and reports success; otherwise it reports NOT_SUPPORTED.
 * Any exception becomes UNKNOWN. No activity result is awaited, and the handler keeps no fields
 * between calls.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.mobileads.AdsHelper;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

/**
 * Show ads preferences in the mobile ads SDK
 */
public class ShowAdsPreferences implements MASHPluginActionHandler {
    
    private static final String TAG = ShowAdsPreferences.class.getSimpleName();
    
    /**
     * Execute show ads preferences
     */
    @Override
    public void execute(final CordovaPlugin cordovaPlugin, final JSONArray args,
            final CallbackContext callbackContext) {
        Platform platform = Platform.Factory.getInstance();
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdsHelper.isAdsEnabled()) {
                        // The cast assumes the hosting activity is an AmazonActivity; a
                        // ClassCastException here falls into the catch below and is reported as
                        // UNKNOWN.
                        AmazonActivity amazonActivity = (AmazonActivity) cordovaPlugin.cordova.getActivity();
                        AdsHelper.openUserPreferences(amazonActivity);
                        callbackContext.success();
                    } else {
                        callbackContext.error(MASHError.NOT_SUPPORTED.toJSONObejct());
                    }
                } catch (Exception e) {
                    // The message is logged only when it is non-empty, but the caller gets UNKNOWN
                    // in every case.
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    callbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                }
            }
        });
    }
    
    // This method will be empty because we don't need wait for onActivityResult
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        return;
    }
    
    /**
     * No result is expected back from the preferences screen, so onActivityResult stays empty.
     */
    @Override
    public boolean needWaitForActivityResult() {
        return false;
    }
}
