/*
 * Opens a URL with whichever installed activity handles a view intent for it, and answers the page
 * once that activity is started. The runnable, queued through invokeLater, checks for a non-empty
 * first argument, builds an ACTION_VIEW intent with the URL as data and starts it from the
 * plugin's activity. Missing or empty URLs and JSON failures give INVALID_ARGUMENTS. A URL that no
 * activity can handle gives the local INTENT_NOT_FOUND error from the private enum.
 */
package com.amazon.mShop.mash.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch the app path and (if provided) arguments.
 */
public class LaunchIntentURL implements MASHPluginActionHandler {

    //  Debugging
    private static final String TAG = LaunchIntentURL.class.getSimpleName();


    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Verify arguments
                    if (args.length() > 0) {
                        // Create URI intent
                        String uri = args.getString(0);
                        if (!Util.isEmpty(uri)) {
                            Intent implicitProtocolIntent = new Intent(Intent.ACTION_VIEW);
                            implicitProtocolIntent.setData(Uri.parse(uri));
                            // When nothing resolves the intent, for example a scheme no installed
                            // app registers, startActivity throws ActivityNotFoundException, which
                            // is caught below.
                            plugin.cordova.getActivity().startActivity(implicitProtocolIntent);
                            callbackContext.success();
                            // Returning here stops the error line below from also answering the
                            // callback.
                            return;
                        }
                    }
                    // Reached for an empty array or an empty URL string.
                    callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObejct());
                } catch (JSONException e) {
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObejct());
                } catch (ActivityNotFoundException ane) {
                    if (!Util.isEmpty(ane.getMessage())) {
                        Log.e(TAG, ane.getMessage());
                    }
                    callbackContext.error(LaunchIntentURLError.INTENT_NOT_FOUND.toJSONObejct());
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

    /*********************************** Private methods/enum **********************************/

    private enum LaunchIntentURLError {
        /**
         * toJSONObejct serializes this as {"INTENT_NOT_FOUND":1,"code":1}.
         */
        INTENT_NOT_FOUND(1);

        private LaunchIntentURLError(int errorCode) {
            mErrorCode = errorCode;
        }

        private int mErrorCode;

        /**
         * @return      Instance of this class as JSONObject
         */
        public JSONObject toJSONObejct() {
            // A JSON failure is logged and null is returned in place of the error object.
            JSONObject error = null;
            try {
                error = new JSONObject();
                for (LaunchIntentURLError me : LaunchIntentURLError.values()) {
                    error.put(me.name(), me.mErrorCode);
                }
                error.put("code", mErrorCode);
            } catch (JSONException e) {
                Log.e(TAG, "Bad JSON object for MASH API error. " + e.getMessage());
                error = null;
            }
            return error;
        }
    };
}
