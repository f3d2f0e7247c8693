/*
 * Loads, once and in its constructor, a runtime config that maps invalidation event ids to lists
 * of URL regex patterns, and serves those lists by event id. The config name comes from
 * selectAppSpecificConfig, which chooses between the prod and beta names. The JSON is fetched from
 * RuntimeConfigService and parsed with Jackson. A missing config or bad JSON logs a counter and a
 * debug message and keeps an empty default. Because the field is final, a changed runtime config
 * reaches callers only through a new instance.
 */
package com.amazon.mShop.core.features.cacheinvalidation;

import android.util.Log;

import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.platform.service.ShopKitProvider;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ClientSideInvalidationConfig extends DynamicConfiguration {

    static final String TAG = ClientSideInvalidationConfig.class.getSimpleName();

    private static final String CONFIG_NAME = "com.amazon.mshop.fast.client_side_invalidation";
    private static final String CONFIG_NAME_BETA = "com.amazon.mshop.fast.client_side_invalidation.beta";

    private final CacheInvalidationMetricsHelper metricsHelper;
    private final ClientCacheInvalidationConfig config;

    ClientSideInvalidationConfig(final CacheInvalidationMetricsHelper metricsHelper) {
        // Holds an empty map, so the not-found and bad-JSON paths still leave a usable config once
        // the finally block assigns it.
        ClientCacheInvalidationConfig tempConfig = new ClientCacheInvalidationConfig();
        this.metricsHelper = metricsHelper;
        try {
            final RuntimeConfigService rcs = ShopKitProvider.getService(RuntimeConfigService.class);

            final String json = rcs.getConfig(selectAppSpecificConfig(CONFIG_NAME, CONFIG_NAME_BETA));
            final ObjectMapper mapper = new ObjectMapper();

            // Keys not declared on ClientCacheInvalidationConfig are ignored, and each pattern
            // string in the JSON becomes a compiled Pattern.
            tempConfig = mapper.readValue(json, ClientCacheInvalidationConfig.class);
        } catch (final RuntimeConfigNotFoundException e) {
            recordError(metricsHelper, MinervaMetricName.CSI_CONFIG_NOT_FOUND, e);
        } catch (final IOException e) {
            recordError(metricsHelper, MinervaMetricName.INVALID_CSI_CONFIG, e);
        } finally {
            config = tempConfig;
        }
    }

    private static void recordError(final CacheInvalidationMetricsHelper metricsHelper,
                                    final MinervaMetricName metricName, final Exception e) {
        metricsHelper.logCounter(metricName);
        Log.d(TAG, e.getMessage());
    }

    /**
     * Never returns null. For JSON {"invalidationURLPatternsByEventID":{"e1":["/cart"]}}, "e1"
     * gives one pattern, while "e2" or a null list value gives an empty list.
     */
    public List<Pattern> getUrlPatterns(final String eventId) {
        List<Pattern> patternsReturned = Collections.emptyList();
        if (config != null) {
            if (config.eventIds != null && config.eventIds.get(eventId) != null) {
                patternsReturned = config.eventIds.get(eventId);
            }
        }
        return patternsReturned;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class ClientCacheInvalidationConfig {
        /**
         * When this JSON key is absent, the initializer's empty map remains, so every lookup
         * yields no patterns.
         */
        @JsonProperty("invalidationURLPatternsByEventID")
        public final Map<String, List<Pattern>> eventIds = Collections.emptyMap();
        ClientCacheInvalidationConfig() {}
    }
}
