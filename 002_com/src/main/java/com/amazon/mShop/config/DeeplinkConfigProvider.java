package com.amazon.mShop.config;

import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkClientConfigEventMetric;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Provides access to the current deeplink runtime config from the runtime config service.
 */
public class DeeplinkConfigProvider {

    // Singleton instance
    private static volatile DeeplinkConfigProvider deeplinkConfigProvider = null;

    // Synchronize among threads when creating the instance
    private static final Object DEEPLINK_CONFIG_PROVIDER_LOCK = new Object();

    // Internal runtime config service implementation
    private RuntimeConfigService mRuntimeConfigService;

    // Metrics instance to count config fetch errors
    private final DeeplinkConfigProviderMetrics mMetrics;

    // Minerva metrics instance to send metrics to Minerva
    private final DeepLinkClientConfigEventMetric mMinervaEventMetric;

    // Internal config
    private DeeplinkConfig mDeeplinkConfig;
    // Record if the config is successfully fetched
    private boolean mIsConfigFetchSuccessful;

    /**
     * Gets the instance of this class, or creates a new one if one has not yet been created.
     *
     * @return A singleton instance of this class
     */
    public static DeeplinkConfigProvider getInstance() {
        // Double-checked locking: the volatile field makes other threads see a fully constructed
        // instance, and the second check under the lock stops two threads from both creating one.
        if (deeplinkConfigProvider == null) {
            synchronized (DEEPLINK_CONFIG_PROVIDER_LOCK) {
                if (deeplinkConfigProvider == null) {
                    RuntimeConfigService service = ShopKitProvider.getService(RuntimeConfigService.class);
                    DeeplinkConfigProviderMetrics metrics = new DeeplinkConfigProviderMetrics();
                    DeepLinkClientConfigEventMetric minervaEventMetric = new DeepLinkClientConfigEventMetric();
                    deeplinkConfigProvider = new DeeplinkConfigProvider(
                            service, metrics, minervaEventMetric);
                }
            }
        }
        return deeplinkConfigProvider;
    }

    /**
     * Creates a provider with the given RuntimeConfigService and metrics instances
     * @param runtimeConfigService An instance of RuntimeConfigService
     * @param metrics An instance of DeeplinkConfigProviderMetrics
     * @param minervaEventMetric An instance of DeepLinkClientConfigEventMetric
     */
    public DeeplinkConfigProvider(RuntimeConfigService runtimeConfigService,
                                  DeeplinkConfigProviderMetrics metrics,
                                  DeepLinkClientConfigEventMetric minervaEventMetric) {
        // Instances built directly through this constructor are separate from the one returned by
        // getInstance.
        mRuntimeConfigService = runtimeConfigService;
        mMetrics = metrics;
        mMinervaEventMetric = minervaEventMetric;
    }

    /**
     * Fetch the config directly by calling RTCS.
     * Return the default config if fails to fetch.
     */
    synchronized DeeplinkConfig fetchDeeplinkConfig() {

        // Reset first so that any failure path leaves the flag false and the next getConfig call
        // fetches again.
        mIsConfigFetchSuccessful = false;
        try {
            String runtimeConfigString = mRuntimeConfigService.getConfig("com.amazon.mshop.deeplink.v1");
            Gson gson = new Gson();
            // Gson returns null for null or empty input. That falls through to the default config
            // without recording any metric.
            mDeeplinkConfig = gson.fromJson(runtimeConfigString, DeeplinkConfig.class);
            if (mDeeplinkConfig != null) {
                // Config has been fetched successfully so no need to reload from RTCS for the lifetime of the application
                mIsConfigFetchSuccessful = true;
                return mDeeplinkConfig;
            }
        } catch (RuntimeConfigNotFoundException e) {
            mMetrics.incrementCounter("ConfigNotFoundError");
            mMinervaEventMetric.recordDeepLinkClientConfigErrorEventAndEmit("ConfigNotFoundError");
        } catch (JsonSyntaxException e) {
            mMetrics.incrementCounter("InvalidJsonError");
            mMinervaEventMetric.recordDeepLinkClientConfigErrorEventAndEmit("InvalidJsonError");
        } catch (Exception e) {
            // Catches any other failure, including runtime exceptions from the service or from
            // Gson not covered above.
            mMetrics.incrementCounter("InvalidConfigError");
            mMinervaEventMetric.recordDeepLinkClientConfigErrorEventAndEmit("InvalidConfigError");
        }

        // An exception thrown before the assignment above leaves the previous value, which here
        // can only be null or an earlier default.
        if (mDeeplinkConfig == null) {
            mDeeplinkConfig = DeeplinkConfig.defaultValue();
        }

        return mDeeplinkConfig;
    }

    /**
     * Returns the config from RTCS
     *
     * @return The DeeplinkConfig object
     */
    public synchronized DeeplinkConfig getConfig() {
        // Until one fetch succeeds, each call fetches again and may record another error metric.
        // After that, the cached config is returned for the life of the instance.
        if (!mIsConfigFetchSuccessful) {
            return fetchDeeplinkConfig();
        }
        return mDeeplinkConfig;
    }
}
