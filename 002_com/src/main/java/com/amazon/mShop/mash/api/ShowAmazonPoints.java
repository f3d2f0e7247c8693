package com.amazon.mShop.mash.api;

import android.content.Intent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.youraccount.AmazonPointsView;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

/**
 * This MASHPluginActionHandler class is created for the MASH API showAmazonPoints(). It
 * displays a "Your Amazon Points" page by pushing an AmazonPointsView onto the current
 * AmazonActivity.
 */
public class ShowAmazonPoints implements MASHPluginActionHandler {
    /**
     * Pushes the Amazon Points view if points are enabled in the config.
     * 
     * @param cordovaPlugin
     *            The plugin whose activity (an AmazonActivity) shows the view.
     * @param args
     *            The arguments passed into this Action.
     * @param callbackContext
     *            Informed of success, or of NOT_SUPPORTED when points are not enabled.
     */

    @Override
    public void execute(final CordovaPlugin cordovaPlugin, final JSONArray args,
            final CallbackContext callbackContext) {
        Platform platform = Platform.Factory.getInstance();

        // The callback is answered inside the deferred runnable, not before execute returns.
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The activity is assumed to be an AmazonActivity, because pushView below needs
                // one.
                AmazonActivity activity = (AmazonActivity) cordovaPlugin.cordova.getActivity();
                // The points page is shown only when config_hasPoints is enabled. Otherwise
                // nothing is pushed and the caller gets NOT_SUPPORTED.
                if (ConfigUtils.isEnabled(activity, R.string.config_hasPoints)) {
                    // The view is pushed before success is sent, so success means the view is
                    // already on the stack.
                    activity.pushView(new AmazonPointsView(activity));
                    // Call success callback function if setup main views successfully
                    callbackContext.success();
                } else {
                    callbackContext.error(MASHError.NOT_SUPPORTED.toJSONObejct());
                }
            }
        });
    }

    // This method will be empty because we don't need wait for onActivityResult
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        return;
    }

    @Override
    public boolean needWaitForActivityResult() {
        // false, because the points view is pushed in place and no activity result comes back.
        return false;
    }

}
