package com.amazon.mobile.mash;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONException;

/**
 * A plug-in's pending permission request: hands the result back to the plug-in under the request
 * code the plug-in asked with, whatever code the request was sent with.
 */
public class PermissionRequester {
    private static final String TAG = PermissionRequester.class.getSimpleName();

    private final CordovaPlugin mPlugin;
    private final int mRequestCode;

    public PermissionRequester(CordovaPlugin plugin, int requestCode) {
        mPlugin = plugin;
        mRequestCode = requestCode;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            mPlugin.onRequestPermissionResult(mRequestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.e(TAG, "Plug-in failed on its permission result", e);
        }
    }
}
