/*
 * Bridges a MASH barcode-scan request to the app's scanning activity and answers the JavaScript
 * caller once the scan ends. execute stores the plugin and callback in fields, then, on a later
 * Platform run, starts ScanEntryActivity for a result under request code 4. onActivityResult
 * relies on those stored fields. It turns the returned Intent into a success JSON with the barcode
 * data and type, or into a cancel, camera or unknown error. After answering, the handler asks the
 * AmazonMASHPlugin to remove it.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.util.Log;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.image.ScanEntryActivity;
import com.galveto.android.contscan.library.ContinuousScanDecodeResult;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBarcodeScanner implements MASHPluginActionHandler {

    /**
     * Scanner-specific errors, reported instead of a MASHError.
     */
    private static enum BarcodeScanError {
        CANNOT_OPEN_CAMERA(1);
        private static final String TAG = BarcodeScanError.class.getSimpleName();

        private int mErrorCode;

        BarcodeScanError(int error) {
            mErrorCode = error;
        }

        /**
         * Gets the associated error code with a given BarcodeScanError.
         * 
         * @return the error code.
         */
        public int getCode() {
            return mErrorCode;
        }

        /**
         * Gets the JSONObject representation of a BarcodeScanError
         * 
         * @return the JSONObject
         */
        public JSONObject toJSONObject() {
            // Builds the full error table plus the chosen code. For CANNOT_OPEN_CAMERA the result
            // is {"CANNOT_OPEN_CAMERA":1,"code":1}, so the code can be matched against the named
            // entries.
            JSONObject returnJson = null;

            try {
                returnJson = new JSONObject();
                for (BarcodeScanError error : BarcodeScanError.values()) {
                    returnJson.put(error.name(), error.getCode());
                }
                returnJson.put("code", getCode());
            } catch (JSONException e) {
                Log.e(TAG, "Created a bad JSON object for Barcode Scan error. " + e.getMessage());
                // On a JSON failure null is returned, and that null is what onActivityResult
                // passes to the error callback.
                returnJson = null;
            }

            return returnJson;
        }
    }

    /**
     * Set in execute and read in onActivityResult, so the result is delivered to whichever
     * callback the most recent execute stored.
     */
    private CallbackContext mCallbackContext;

    private CordovaPlugin mCordovaPlugin;

    @Override
    public void execute(final CordovaPlugin cordovaPlugin, final JSONArray args,
            final CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
        mCordovaPlugin = cordovaPlugin;

        Platform platform = Platform.Factory.getInstance();
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                startBarcodeScanActivity();
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // 4 is the request code used in startBarcodeScanActivity. Results for other request codes
        // are ignored here and do not remove this handler.
        if (reqCode == 4) {
            // -1 is Activity.RESULT_OK. Success also needs the HAS_OUTPUT flag; without it the
            // scan is reported as cancelled.
            if (resultCode == -1) {
                if (data.getBooleanExtra("com.galveto.android.contscan.library.ContinuousScanActivity.HAS_OUTPUT",
                        false)) {
                    try {
                        mCallbackContext.success(barcodeToJSON(data));
                    } catch (JSONException e) {
                        // Just in case, but something screwy must have happened.
                        mCallbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                    }
                } else {
                    // No output, treat as user cancelled.
                    mCallbackContext.error(MASHError.USER_CANCELLED.toJSONObejct());
                }
            } else if (resultCode == 0) {
                // 0 is Activity.RESULT_CANCELED.
                mCallbackContext.error(MASHError.USER_CANCELLED.toJSONObejct());
            } else {
                // Any other result code is read through the ERROR_TYPE extra. Type 1 maps to
                // CANNOT_OPEN_CAMERA; every other value, including a missing extra that defaults
                // to 0, maps to UNKNOWN.
                int errorType = data.getIntExtra(
                        "com.galveto.android.contscan.library.ContinuousScanActivity.ERROR_TYPE", 0);
                switch (errorType) {
                case 1:
                    mCallbackContext.error(BarcodeScanError.CANNOT_OPEN_CAMERA.toJSONObject());
                    break;

                default:
                    mCallbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                    break;
                }
            }
            // Whether we succeed or fail, we are now done and should remove and be garbage
            // collected.
            finishOnActivityResult();
        }
    }

    @Override
    public boolean needWaitForActivityResult() {
        // True, because the answer to the caller is sent from onActivityResult rather than from
        // execute.
        return true;
    }

    private void startBarcodeScanActivity() {
        Intent intent = new Intent(mCordovaPlugin.cordova.getActivity(), ScanEntryActivity.class);
        mCordovaPlugin.cordova.startActivityForResult(mCordovaPlugin, intent, 4);
    }

    private JSONObject barcodeToJSON(Intent data) throws JSONException {
        JSONObject json = null;
        // A null Intent yields a null result rather than an empty object.
        if (data == null) {
            // Just return null
        } else {
            json = new JSONObject();
            if (data.getBooleanExtra("com.galveto.android.contscan.library.ContinuousScanActivity.HAS_OUTPUT",
                    false)) {
                // Read only when HAS_OUTPUT is set, giving {"barcodeData": ..., "barcodeType":
                // ...}, with the type turned into a string by the scan library. Without the flag
                // the object stays empty.
                ContinuousScanDecodeResult barcode = (ContinuousScanDecodeResult) data
                        .getSerializableExtra("com.galveto.android.contscan.library.ContinuousScanActivity.OUTPUT");
                json.put("barcodeData", barcode.getBarcode());
                json.put("barcodeType", ContinuousScanDecodeResult.barcodeTypeToString(barcode.getType()));
            }
        }
        return json;
    }

    private void finishOnActivityResult() {
        // Removal goes through AmazonMASHPlugin only; with any other plugin type the handler stays
        // registered.
        if (mCordovaPlugin instanceof AmazonMASHPlugin) {
            AmazonMASHPlugin amazonPlugin = (AmazonMASHPlugin) mCordovaPlugin;
            amazonPlugin.removeAmazonMashApi(this);
        }
    }
}
