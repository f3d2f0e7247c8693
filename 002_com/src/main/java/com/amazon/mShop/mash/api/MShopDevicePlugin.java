/*
 * Cordova plugin that answers the getDeviceInfo action with a JSON object describing the device:
 * its ID, OS release, platform label, model, manufacturer, an emulator guess and a fixed serial
 * value. initialize stores the Android ID in a static field that execute later reads, so
 * initialize has to run first. A weblab treatment can replace the real ID with a placeholder. Any
 * other action returns false, which Cordova treats as an unrecognised action.
 */
package com.amazon.mShop.mash.api;

import android.os.Build;
import android.provider.Settings;

import com.amazon.mShop.mash.R;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.extension.weblab.Weblabs;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MShopDevicePlugin extends MASHCordovaPlugin {

    private static final String AMAZON_PLATFORM = "amazon-fireos";
    private static final String AMAZON_DEVICE = "Amazon";
    static final String ANDROID_PLATFORM = "Android";
    /**
     * Static, so every instance shares it and each initialize call overwrites it. It stays null
     * until the first initialize.
     */
    static String uuid;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        uuid = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("getDeviceInfo".equals(action)) {
            JSONObject r = new JSONObject();

            // Read on each call, so the ID that is reported follows the treatment in effect when
            // the page asks.
            String treatment = Weblabs.getWeblab(R.id.MASH_DEVICE_API).getTreatment();

            // Under treatments T2 or T4 the real Android ID is withheld and the placeholder string
            // is sent. Every other treatment, including none, sends the stored ID.
            if ("T2".equals(treatment) || "T4".equals(treatment)) {
                r.put("uuid", "unknown-uuid");
            } else {
                r.put("uuid", uuid);
            }

            r.put("version", Build.VERSION.RELEASE);
            // Reported as amazon-fireos when the manufacturer is exactly Amazon, and Android
            // otherwise.
            r.put("platform", getPlatform());
            r.put("model", Build.MODEL);
            r.put("manufacturer", Build.MANUFACTURER);
            r.put("isVirtual", isVirtual());
            r.put("serial",  "unknown");
            callbackContext.success(r);
            return true;
        } else {
            return false;
        }
    }

    private String getPlatform() {
        String platform;
        if (isAmazonDevice()) {
            platform = AMAZON_PLATFORM;
        } else {
            platform = ANDROID_PLATFORM;
        }
        return platform;
    }

    private boolean isAmazonDevice() {

        // Exact, case-sensitive comparison, so a manufacturer string that differs only in letter
        // case counts as Android.
        if(Build.MANUFACTURER.equals(AMAZON_DEVICE)) {
            return true;
        }
        else{
            return false;
        }
    }

    private boolean isVirtual() {
        // Heuristic check: emulator images usually carry generic in their build fingerprint or sdk
        // in their product name. Either match is enough to report the device as virtual.
        return Build.FINGERPRINT.contains("generic")
                || Build.PRODUCT.contains("sdk");
    }
}
