/*
 * Closes the embedded browser activity and hands a target URL, HTTP method and POST body back to
 * the activity that started it. The arguments are the URL, the method and a JSON object of POST
 * parameters. A non-empty URL that fails the whitelist check is refused with the local
 * TARGET_URL_NOT_ALLOWED error. When the activity reports embedded browser mode, the values go
 * into a result intent set with RESULT_OK before finish. Outside that mode nothing is closed, but
 * success is still reported. The private enum builds the error JSON.
 */
package com.amazon.mShop.mash.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.web.MASHInterface;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Have the embedded browser activity to finish and pass target URL back to caller.
 */
public class ExitEmbeddedBrowser implements MASHPluginActionHandler {

    // Debugging
    private static final String TAG = "ExitEmbeddedBrowser";

    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String targetUrl = args.getString(0);
                    String method = args.getString(1);
                    // All three arguments are read before any check, so a missing or non-object
                    // third argument fails with INVALID_ARGUMENTS even when the URL is valid.
                    JSONObject postParametersJSON = args.getJSONObject(2);
                    // An empty URL skips the whitelist check and takes the exit path, which passes
                    // the empty value back to the caller.
                    if ((!Util.isEmpty(targetUrl) && !WebUtils.isUrlWhitelisted(targetUrl))) {
                        callbackContext.error(ExitEmbeddedBrowserError.TARGET_URL_NOT_ALLOWED.toJSONObejct());
                    } else {
                        // The POST parameters are converted to bytes before the mode check, so
                        // they are converted even when the activity is not closed.
                        byte[] postData = WebUtils.getPostDataAsByteArray(postParametersJSON);
                        Activity activity = plugin.cordova.getActivity();
                        // This cast requires the activity to implement MASHInterface.
                        if (((MASHInterface)activity).isInEmbeddedBrowserMode()) {
                            Intent intentToBeReturned = new Intent();
                            intentToBeReturned.putExtra(AmazonWebActivity.WEBVIEW_URL, targetUrl);
                            intentToBeReturned.putExtra("method", method);
                            intentToBeReturned.putExtra("postParams", postData);
                            // Set success code and finish
                            activity.setResult(Activity.RESULT_OK, intentToBeReturned);
                            activity.finish();
                        }
                        // Return success
                        callbackContext.success();
                        if (DEBUG) {
                            Log.i(TAG, "success targetUrl=" +  targetUrl + " method=" + method);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                    callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObejct());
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

    private enum ExitEmbeddedBrowserError {
        /**
         * The number given here is what the error JSON sends as "code".
         */
        TARGET_URL_NOT_ALLOWED(1);

        private ExitEmbeddedBrowserError(int errorCode) {
            mErrorCode = errorCode;
        }

        private int mErrorCode;

        /**
         * @return      Instance of this class as JSONObject
         */
        public JSONObject toJSONObejct() {
            // Every constant is listed with its code, followed by this constant's code, so
            // TARGET_URL_NOT_ALLOWED gives {"TARGET_URL_NOT_ALLOWED":1,"code":1}; a JSON failure
            // is logged and null is returned.
            JSONObject error = null;
            try {
                error = new JSONObject();
                for (ExitEmbeddedBrowserError me : ExitEmbeddedBrowserError.values()) {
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
