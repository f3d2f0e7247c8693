/*
 * Reports whether any installed activity can handle a URL by resolving an intent that carries only
 * that URL as its data. Unlike the deferred handlers, it runs on the calling thread. It answers
 * with the string "true" or "false", not a boolean.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.util.Util;

import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Return whether the application is able to handle the provided URL, or not, as async response.
 */
public class CanLaunchIntentURL implements MASHPluginActionHandler {

    //  Debugging
    private static final String TAG = CanLaunchIntentURL.class.getSimpleName();


    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        // Get url
        final String targetUrl;
        try {
            // Without a first argument the call fails with INVALID_ARGUMENTS and returns before
            // any lookup.
            targetUrl = args.getString(0);
        } catch (JSONException e) {
            if (!Util.isEmpty(e.getMessage())) {
                Log.e(TAG, e.getMessage());
            }
            callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObejct());
            return;
        }

        // See if we can handle the URL
        Intent intent = new Intent();
        intent.setData(Uri.parse(targetUrl));
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category, as
        // an implicit start would; e.g. an https URL with a browser installed gives a non-empty
        // list and "true".
        List<ResolveInfo> resolveInfoList = plugin.cordova.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String canLaunch = (resolveInfoList.size() > 0) ? "true" : "false";

        // Return it as a string
        callbackContext.success(canLaunch);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }


    @Override
    public boolean needWaitForActivityResult() {
        return false;
    }
}
