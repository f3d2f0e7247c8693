/*
 * Gives JavaScript device information, build flags and details of the loaded features.
 * getConstants builds a fresh map on each call from a static device-info map and the two injected
 * services. The two async methods read the Core's feature list, convert each feature's JSON to a
 * React map and settle the promise. Both reject at once when there is no Core, and reject when
 * JSON conversion fails.
 */
package com.amazon.mobile.ssnap.modules;

import android.os.Build;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.util.ReadableJSONConverters;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A react native module that exports environment information to JS like Device/OS information of application flags.
 */
public class EnvironmentModule extends BaseSsnapNativeModule {
    /**
     * The value equals the name, and getConstants uses the string as both key and value.
     */
    public static final String VIEW_INITIAL_INGRESS_TIME = "ViewInitialIngressTime";

    public static final String MODULE_NAME = "Environment";
    public static final String RELOAD_OCCURRED_KEY = "ReloadOccurred";
    public static final String RELOAD_REASON_LOW_MEMORY = "LowMemory";
    public static final String RELOAD_REASON_TOO_FAR_BACKSTACK = "TooFarBackStack";

    /**
     * tag for logging.
     */
    private static String TAG = EnvironmentModule.class.getSimpleName();

    /**
     * Built once, when the class loads, from the platform's Build fields.
     */
    static final Map<String, String> sDeviceInfoMap = ImmutableMap.of(
            "DEVICE_MANUFACTURER", Build.MANUFACTURER,
            "DEVICE_MODEL", Build.MODEL);

    @Inject ApplicationInformation mApplicationInformation;

    @Inject Debuggability mDebuggability;

    public EnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Injection runs in the constructor, so both services are set before getConstants reads
        // them.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * This defines constants exposed to JS in Android. These are Environment variables for RN.
     *
     * @return Map of constants that can be accessed from JS env.
     */
    @Override
    public Map<String, Object> getConstants() {
      // A new map on each call, so the debug and beta flags reflect the injected services at that
      // moment.
      Map<String, Object> environmentConstants = new HashMap<>();

      environmentConstants.put("DEVICE_INFO", sDeviceInfoMap);
      environmentConstants.put("MOBILE_DEBUG_BUILD", mDebuggability.isDebugBuild());
      environmentConstants.put("MOBILE_BETA_BUILD", mApplicationInformation.isBeta());
      // Each of these four entries maps a string to itself, so JavaScript gets the exact strings
      // that the native side defines.
      environmentConstants.put(RELOAD_OCCURRED_KEY, RELOAD_OCCURRED_KEY);
      environmentConstants.put(RELOAD_REASON_LOW_MEMORY, RELOAD_REASON_LOW_MEMORY);
      environmentConstants.put(RELOAD_REASON_TOO_FAR_BACKSTACK, RELOAD_REASON_TOO_FAR_BACKSTACK);
      environmentConstants.put(VIEW_INITIAL_INGRESS_TIME, VIEW_INITIAL_INGRESS_TIME);
      return environmentConstants;
  }

    /**
     * Resolves the manifest of the given loaded feature, or of the launch feature when none is given.
     *
     * @param promise Promise that will get the manifest contents.
     */
    @ReactMethod
    public void getLoadedManifestAsync(@Nullable String feature, Promise promise) {
        // Checked once up front; the later getCore calls rely on it still being non-null.
        if (getCore() == null) {
            promise.reject(TAG, "core is null");
            Log.w(TAG, "core is null");
            return;
        }
        try {

            // A null or empty name selects the launch feature, so passing "" returns the launch
            // manifest.
            if (feature == null || feature.isEmpty()) {
                JSONObject manifestData = getCore().getLaunchFeature().getManifest().getManifestJSON();
                promise.resolve(ReadableJSONConverters.toWritableMap(manifestData));
                return;
            }

            JSONObject manifest;
            // A linear scan in which the first feature whose name is equal, case-sensitively,
            // wins; "Cart" does not match "cart".
            for (Feature f: getCore().getFeatureList()) {
                if (f.getFeatureName().equals(feature)) {
                    manifest = f.getManifest().getManifestJSON();
                    promise.resolve(ReadableJSONConverters.toWritableMap(manifest));
                    return;
                }
            }

            // Reached only when no loaded feature has that name.
            promise.reject(TAG, String.format("feature %s not loaded...", feature));
        } catch (JSONException e) {
            // A manifest that fails JSON conversion rejects the promise with the exception.
            promise.reject(TAG, e);
        }
    }

    /**
     * populates real loaded bundle information from core to JS
     * @param promise
     */
    @ReactMethod
    public void getLoadedFeaturesMetadataAsync(Promise promise) {
        if(getCore() == null) {
            promise.reject(TAG, "core is null");
            Log.w(TAG, "core is null");
            return;
        }

        try {
            // Keyed by feature name; an empty feature list resolves to an empty map.
            WritableMap retMappings = Arguments.createMap();

            for (Feature f : getCore().getFeatureList()) {
                JSONObject metaData = f.getMetadata().toJSON();
                retMappings.putMap(f.getFeatureName(), ReadableJSONConverters.toWritableMap(metaData));
            }

            // Resolved only after every feature has converted; a single conversion failure rejects
            // the whole call, so no partial map is sent.
            promise.resolve(retMappings);

        } catch (JSONException e) {
            promise.reject(TAG, e);
            Log.w(TAG, "Cannot get feature's  metadata. JSON parsing failed", e);
        }
    }
}
