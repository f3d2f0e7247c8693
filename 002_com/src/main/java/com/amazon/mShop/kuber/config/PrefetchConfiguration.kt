package com.amazon.mShop.kuber.config

import android.util.Log
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService
import com.amazon.platform.service.ShopKitProvider

/**
 * Gets the configuration of prefetch processor.
 */
object PrefetchConfiguration {

    private val TAG = PrefetchConfiguration::class.java.simpleName

    /**
     * Gets the config of the client for pre-fetching instruments and resources.
     * Uses [ShopKitProvider] to get RuntimeConfigService and fetch the config required
     *
     * @param configName name of the config that is to be fetched
     * @return the config, or an empty string when it is not found
     */
    fun fetchConfig(configName: String): String {
        // Only RuntimeConfigNotFoundException is caught; any other exception, including one from
        // getService, reaches the caller.
        return try {
            val runtimeConfigService =
                ShopKitProvider.getService(RuntimeConfigService::class.java)
            runtimeConfigService.getConfig(configName)
        } catch (runtimeConfigNotFoundException: RuntimeConfigNotFoundException) {
            Log.e(
                TAG, "Unable to fetch prefetch configuration for config $configName",
                runtimeConfigNotFoundException
            )
            MetricsHandler.emitCount(
                "configNotFound.com.amazon.mshop.kuberandroidlib.config.prod",
                "TorriFenKuberLib"
            )
            // An empty string is returned instead of null, so callers cannot tell a missing config
            // from one that is empty.
            String()
        }
    }

}
