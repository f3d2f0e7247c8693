package com.amazon.client.metrics.nexus;

import android.os.Build;
import android.util.Log;

import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import java.util.Locale;

import javax.inject.Inject;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Encapsulates loading the endpoint configuration from Arcus.
 */
class ArcusEndpointConfigLoader {

    /** Used to deserialize the endpoint configuration section returned by Arcus. */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Set once through the injected constructor; every sync and read goes through it.
     */
    private final RemoteConfigurationManager mConfigManager;

    @Inject
    public ArcusEndpointConfigLoader(final RemoteConfigurationManager remoteConfigurationManager) {
        mConfigManager = remoteConfigurationManager;
    }

    /**
     * Fetch the latest configuration from Arcus, and extract the endpoints for this device.
     * @param marketplaceId The marketplace ID to look up (may be null).
     * @return The endpoint configuration for this device.
     * @throws EventUploadException If there is a problem loading the configuration from Arcus.
     */
    public EndpointConfiguration getConfiguration(final String marketplaceId)
            throws EventUploadException {
        // Make sure the latest configuration is loaded first.
        trySyncConfiguration();

        // The sync outcome is only logged. This read goes ahead even after a failed or throttled
        // sync, using whatever configuration openConfiguration returns.
        try {
            // A null marketplace ID is looked up under the literal key "null", so the mapping
            // needs that entry for customers with no marketplace.
            final Configuration arcusConfig = mConfigManager.openConfiguration();
            // Based on the customer's marketplace ID, grab the correct endpoint key.
            final String realmName = arcusConfig.getAsJsonObject()
                    .getJSONObject("marketplace_realm_mappings")
                    .getString(marketplaceId == null ? "null" : marketplaceId);
            final String environmentName;
            // Only the "user" build type selects Prod; every other type, such as userdebug or eng,
            // selects Beta. The endpoint key joins realm and environment: realm "R" on a user
            // build gives "R.Prod".
            if ("user".equals(Build.TYPE)) {
                environmentName = "Prod";
            } else {
                environmentName = "Beta";
            }
            Log.i(Constants.TAG, String.format(
                    Locale.US,
                    "Build type is %s, choosing %s endpoint",
                    Build.TYPE,
                    environmentName));
            // Need to convert this endpoint config JSON section to a String
            // before parsing into an EndpointConfiguration object.
            final String endpointConfigString = arcusConfig.getAsJsonObject()
                    .getJSONObject("endpoints")
                    .getJSONObject(realmName + "." + environmentName)
                    .toString();

            return mObjectMapper.readValue(endpointConfigString, EndpointConfiguration.class);
        } catch (final Exception e) {
            // Any failure becomes a CLIENT_CONFIGURATION upload failure. That includes a missing
            // mapping or endpoint key, or JSON that does not fit EndpointConfiguration.
            throw new EventUploadException(
                    "Exception reading endpoint config",
                    EventUploadException.UploadFailureType.CLIENT_CONFIGURATION,
                    e);
        }
    }

    /**
     * Sync the configuration and handle the result in a callback. Every outcome, including
     * failure, is only logged.
     */
    private void trySyncConfiguration() {
        // Exceptions thrown by sync itself are also caught and logged, so a sync problem never
        // stops getConfiguration.
        try {
            mConfigManager.sync(new ConfigurationSyncCallback() {
                @Override
                public void onFailure(final Exception exception) {
                    Log.w(Constants.TAG, "Arcus configuration failed to sync", exception);
                }

                @Override
                public void onThrottle() {
                    Log.w(Constants.TAG, "Arcus configuration sync throttled");
                }

                @Override
                public void onConfigurationModified(final Configuration configuration) {
                    Log.i(Constants.TAG, "Arcus configuration synced; found changes");
                }

                @Override
                public void onConfigurationUnmodified(final Configuration configuration) {
                    Log.i(Constants.TAG, "Arcus configuration synced; no changes");
                }
            });
        } catch (final Exception ex) {
            Log.w(Constants.TAG, "Exception loading Arcus configuration", ex);
        }
    }
}
