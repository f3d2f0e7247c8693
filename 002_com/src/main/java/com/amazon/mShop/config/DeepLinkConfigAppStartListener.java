package com.amazon.mShop.config;

import androidx.annotation.Keep;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkClientConfigEventMetric;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;

/**
 * This class will process metrics after a new config is fetched by {@link DeeplinkConfigProvider}
 */
@Keep
public class DeepLinkConfigAppStartListener  extends AppStartupListener {

    /**
     * Config for TAG
     */
    private static final String TAG = DeepLinkConfigAppStartListener.class.getSimpleName();
    /**
     * Constant for data store key
     */
    public static final String DEEPLINK_CONFIG = "deeplink.config";

    @Override
    public void onReadyForUserInteraction() {
        // If an earlier fetch failed, getConfig fetches again here, so this can trigger a runtime
        // config request.
        processConfigVersionMetric(DeeplinkConfigProvider.getInstance().getConfig());
    }

    /**
     * Process Config version metric
     *
     * @param config deeplink config
     */
    private void processConfigVersionMetric(final DeeplinkConfig config) {
        DcmMetricsProvider dcmMetricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
        DcmEvent event;

        // A null config records "deeplinkconfigNull" to both DCM and Minerva and leaves the stored
        // version unchanged.
        if (config == null) {
            // If getConfig returns a null response, emit error metric
            event = dcmMetricsProvider.createEvent(TAG);
            event.addCount("deeplinkconfigNull");
            event.record();

            new DeepLinkClientConfigEventMetric().recordDeepLinkClientConfigErrorEventAndEmit("deeplinkconfigNull");
        } else {
            DataStore dataStore = AndroidPlatform.getInstance().getDataStore();
            String prevConfigVersion = getStoredConfigVersion(dataStore);

            // Comparing against the persisted version means version metrics fire once per new
            // version across launches, not on every start. A fallback default config carries
            // version "1.0", so it is stored and reported like a fetched one.
            if (isDataStoreVersionNullOrUpdated(prevConfigVersion, config)) {
                // Only emit new config version metric if a new version has been fetched
                storeConfigVersion(dataStore, config);
                // The version is already stored at this point, so if emitting fails it is not
                // retried on a later launch.
                emitNewConfigVersionEvent(dcmMetricsProvider, config);
                new DeepLinkClientConfigEventMetric().recordDeepLinkClientConfigSuccessEventAndEmit(config.getVersion(),"Success");
            }
        }
    }

    /**
     * Helper to validate if config version in data store is either null or not equal to
     * the current version.
     *
     * @param prevConfigVersion Previous Config version saved in data store
     * @param config            New config object to be verified
     * @return True if config version in data store is either null
     *         or not equal to the new fetched config Version
     */
    private boolean isDataStoreVersionNullOrUpdated(final String prevConfigVersion,
                                                     final DeeplinkConfig config) {
        // A missing stored version, as on first run, counts as updated. For example, stored "1.0"
        // and fetched "1.0" gives false, while stored "1.0" and a fetched null version gives true.
        return prevConfigVersion == null || !prevConfigVersion.equals(config.getVersion());
    }

    /**
     * Helper method to emit recording new config version
     *
     * @param dcmMetricsProvider Dcm metrics provider to emit metric
     * @param config             New config being fetched
     */
    private void emitNewConfigVersionEvent(final DcmMetricsProvider dcmMetricsProvider,
                                            final DeeplinkConfig config) {
        DcmEvent event;
        // Emit new config version
        event = dcmMetricsProvider.createEvent(TAG);
        // The counter name embeds the version, e.g. "configVersion:1.0", giving one distinct
        // counter per version.
        event.addCount("configVersion:" + config.getVersion());
        event.record();
    }

    /**
     * Store config version for the data store
     *
     * @param dataStore      data store to store version
     * @param config deeplink config
     */
    private void storeConfigVersion(final DataStore dataStore, final DeeplinkConfig config) {
        dataStore.putString(DEEPLINK_CONFIG, config.getVersion());
    }

    /**
     * Obtain previous version of deeplink config stored in data store
     *
     * @param dataStore data store containing version
     * @return version of config stored in data store
     */
    private String getStoredConfigVersion(final DataStore dataStore) {
        return dataStore.getString(DEEPLINK_CONFIG);
    }
}
