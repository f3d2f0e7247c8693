/*
 * Moves focus in the navigation drawer of the topmost base activity to the item whose id the page
 * passes, and reports success only when the drawer confirms it. The work runs through invokeLater.
 * A missing id gives INVALID_ARGUMENTS. A focus the drawer does not confirm gives the local
 * NOT_FOUND error, built by the private enum.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set the application focus to the left navigation menu item, identified by the id.
 */
public class FocusOnItem implements MASHPluginActionHandler {

    //  Debugging
    private static final String TAG = "FocusOnItem";

    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Get itemId
                    String itemId = args.getString(0);

                    // Focus
                    AmazonActivity activity = AmazonActivity.getTopMostBaseActivity();
                    boolean succeed = false;
                    if (activity != null) {
                        // The boolean from focusOn alone decides between success and NOT_FOUND.
                        succeed = activity.getGNODrawer().focusOn(itemId);
                    }

                    if (succeed) {
                        // Return without error if we found and forced focus on the requested item
                        callbackContext.success();
                    } else {
                        //Did not find requested itemId, return error
                        callbackContext.error(FocusOnItemError.NOT_FOUND.toJSONObejct());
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

    private enum FocusOnItemError {
        /**
         * Every constant appears in each error JSON, so the page can map names to codes alongside
         * the "code" of the error sent.
         */
        NOT_FOUND(1), ITEM_CAN_NOT_BE_IN_FOCUS(2);

        private FocusOnItemError(int errorCode) {
            mErrorCode = errorCode;
        }

        private int mErrorCode;

        /**
         * @return      Instance of this class as JSONObject
         */
        public JSONObject toJSONObejct() {
            JSONObject error = null;
            try {
                // For NOT_FOUND this builds {"NOT_FOUND":1,"ITEM_CAN_NOT_BE_IN_FOCUS":2,"code":1},
                // though key order in the output may differ; a JSON failure is logged and null is
                // returned.
                error = new JSONObject();
                for (FocusOnItemError me : FocusOnItemError.values()) {
                    error.put(me.name(), me.mErrorCode);
                }
                error.put("code", mErrorCode);
            } catch (JSONException e) {
                Log.e(TAG, "Bad JSON object for MASH API error. " + e.getMessage());
                error = null;
            }
            return error;
        }
    }
}
