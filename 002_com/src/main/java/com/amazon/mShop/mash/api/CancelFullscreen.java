/*
 * Leaves fullscreen by showing the activity's action bar again, the reverse of RequestFullscreen.
 * The work is queued through invokeLater, and success is sent only after the bar is shown.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

/**
 * Cancel fullscreen mode in the application. Undoes the fullscreen request.
 */
public class CancelFullscreen implements MASHPluginActionHandler {

    @Override
    public void execute(final CordovaPlugin plugin, JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Leave fullscreen
                AmazonActivity activity = (AmazonActivity) plugin.cordova.getActivity();
                ActionBarHelper.showActionBar(activity);

                callbackContext.success();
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
