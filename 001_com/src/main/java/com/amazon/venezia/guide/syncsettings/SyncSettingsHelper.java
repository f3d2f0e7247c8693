package com.amazon.venezia.guide.syncsettings;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Whether another, older app store that does not sync its settings with this one is installed: while
 * one is, settings that apps share (the third-party app settings) are changed there, not here. The
 * feature config "syncSettings" turns the check on ("legacyBlockEnabled") and names those app stores'
 * packages ("nonSyncingAppstores"); without it nothing is blocked.
 */
public class SyncSettingsHelper {

    private final Context context;

    private final FeatureConfigLocator featureConfigLocator;

    @Inject
    public SyncSettingsHelper(final Context context, final FeatureConfigLocator featureConfigLocator) {
        this.context = context;
        this.featureConfigLocator = featureConfigLocator;
    }

    private JSONObject config() {
        final FeatureConfig config = featureConfigLocator.getFeatureConfig("syncSettings");
        return (config == null || config.getConfigurationData() == null) ? new JSONObject()
                : config.getConfigurationData();
    }

    public boolean isLegacyBlockEnabled() {
        return config().optBoolean("legacyBlockEnabled", false);
    }

    public boolean isNonSyncingAppstoreInstalled() {
        final JSONArray packages = config().optJSONArray("nonSyncingAppstores");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            try {
                context.getPackageManager().getPackageInfo(packages.optString(i), 0);
                return true;
            } catch (final PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
