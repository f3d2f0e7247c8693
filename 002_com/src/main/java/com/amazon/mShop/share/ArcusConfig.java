/*
 * Reads per-country share configuration from a remote configuration service through a single
 * shared instance. The constructor opens a manager for the application context, with an empty JSON
 * object as the default configuration. getConfig picks the block for the current locale's country
 * and returns it as JSON text. syncConfig asks the service for updates and tells
 * SharableAppInfoManager to refresh only when the configuration changed.
 */
package com.amazon.mShop.share;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import org.json.JSONObject;

/**
 * Retrieve configuration from ARCUS.
 *
 */
public class ArcusConfig {

    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    private static ArcusConfig sArcusInstance = null;

    private final String APP_CONFIGURATION_ID = "arn:aws:remote-config:us-west-2:000000000000:appConfig:APP_CONFIG_ID";

    private String TAG = ArcusConfig.class.getSimpleName();

    private RemoteConfigurationManager mConfigurationManager = null;

    private ArcusConfig() {
        mConfigurationManager = RemoteConfigurationManager.forAppId(
                (Context) Platform.Factory.getInstance().getApplicationContext(),
                APP_CONFIGURATION_ID).withDefaultConfiguration(new JSONObject()).createOrGet();
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation guarantees a single instance without explicit locking.
     */
    private static class ArcusConfigHolder {
        private static final ArcusConfig INSTANCE = new ArcusConfig();
    }

    public static ArcusConfig getInstance() {
        return ArcusConfigHolder.INSTANCE;
    }

    /**
     * Opens a ARCUS remote configuration.
     *
     * @return config string of config from ARCUS
     */

    public String getConfig() {
        // The country code is the lookup key. For example, a locale whose country is "CN" selects
        // the top-level "CN" object.
        String locale = AppLocale.getInstance().getCurrentLocale().getCountry();

        Configuration clientConfig = mConfigurationManager.openConfiguration();
        JSONObject config = clientConfig.getAsJsonObject();
        // optJSONObject gives null when the key is missing or its value is not a JSON object.
        JSONObject countryConfig = config.optJSONObject(locale);
        // Returns null when there is no block for the country. For example, {"CN":{...}} with
        // country "US" gives null.
        return countryConfig != null ? countryConfig.toString() : null;
    }

    public void syncConfig() {
        ConfigurationSyncCallback syncCallback = new ConfigurationSyncCallback() {
            @Override
            public void onConfigurationModified(Configuration config) {
                if (DEBUG) {
                    Log.i(TAG, "ArcusConfig Sync, Modified Config");
                }
                // Only a modified configuration triggers a refresh. The other outcomes just log,
                // and only when debugging is enabled.
                SharableAppInfoManager.updateArcusConfig();
            }

            @Override
            public void onConfigurationUnmodified(Configuration config) {
                if (DEBUG) {
                    Log.i(TAG, "ArcusConfig Sync, UnModified Config");
                }
            }

            @Override
            public void onThrottle() {
                if (DEBUG) {
                    Log.i(TAG, "ArcusConfig Sync, Throttle");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (DEBUG) {
                    Log.e(TAG, "ArcusConfig Sync, Exception", exception);
                }
            }
        };
        // Results arrive later through the callback, and this call returns nothing itself.
        mConfigurationManager.sync(syncCallback);

    }

}
