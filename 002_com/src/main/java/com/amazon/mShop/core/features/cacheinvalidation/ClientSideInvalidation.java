/*
 * Clears registered web resources whose stored URL path matches the URL patterns configured for an
 * invalidation event id. clearClientCache logs an event counter and asks
 * ClientSideInvalidationConfig for the event's patterns. It then walks every web resource id in
 * the WebResourceCacheRegistry, turns each id into its registered URL, and clears the resource
 * when any pattern finds a match in that URL's path. One counter is logged per cleared resource,
 * and another when patterns exist but nothing matched.
 */
package com.amazon.mShop.core.features.cacheinvalidation;

import android.net.Uri;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ClientSideInvalidation {
    private final WebResourceCacheRegistry webResourceCacheRegistry;
    private final ClientSideInvalidationConfig config;
    private final CacheInvalidationMetricsHelper metricsHelper;

    public ClientSideInvalidation() {
        this(new Dependencies());
    }

    ClientSideInvalidation(Dependencies dependencies) {
        webResourceCacheRegistry = dependencies.webResourceCacheRegistry;
        config = dependencies.config;
        metricsHelper = dependencies.metricsHelper;
    }

    public void clearClientCache(String eventId) {
        metricsHelper.logCounter(MinervaMetricName.CSI_INVALIDATION_EVENT);
        final List<Pattern> urlPatterns = config.getUrlPatterns(eventId);
        // An unknown event id yields an empty list, so only the event counter is logged and the
        // registry is never read.
        if (urlPatterns.isEmpty()) {
            return;
        }
        // Stays false when the registry holds no ids or no path matches, which selects the "no
        // resource invalidated" counter below.
        boolean resourceInvalidated = false;

        final List<String> webResourceIds = webResourceCacheRegistry.getAllWebResourceIds();
        for (final String webResourceId : webResourceIds) {
            if (matchResourceToPatterns(webResourceId, urlPatterns)) {
                webResourceCacheRegistry.clearInvalidResource(webResourceId);
                metricsHelper.logCounter(MinervaMetricName.CSI_RESOURCE_INVALIDATED);
                resourceInvalidated = true;
            }
        }
        if (!resourceInvalidated) {
            metricsHelper.logCounter(MinervaMetricName.CSI_NO_RESOURCE_INVALIDATED);
        }
    }

    private boolean matchResourceToPatterns(final String webResourceId, final List<Pattern> urlPatterns) {
        // Ids with a null, empty or whitespace-only URL are skipped and never cleared.
        final String registeredUrl = webResourceCacheRegistry.getUrlFromWebResourceId(webResourceId);
        if (StringUtils.isBlank(registeredUrl)) {
            return false;
        }
        final String path = Uri.parse(registeredUrl).getPath();
        // find() matches anywhere in the path, so the pattern "/cart" matches the path
        // "/gp/cart/view". The first pattern that matches ends the loop.
        for (final Pattern pattern : urlPatterns) {
            if (pattern.matcher(path).find()) {
                return true;
            }
        }
        return false;
    }

    // Dependencies wrapper for testing
    static class Dependencies {
        /**
         * Metrics go to a "ClientSideInvalidation" group, and this one helper is shared by the
         * registry and the config.
         */
        CacheInvalidationMetricsHelper metricsHelper = new CacheInvalidationMetricsHelper(
                new MetricsHelper("ClientSideInvalidation"));

        /**
         * Building the default dependencies needs ContextService to be registered, because the
         * registry takes the app context.
         */
        WebResourceCacheRegistry webResourceCacheRegistry = new WebResourceCacheRegistry(ShopKitProvider.getService
                (ContextService.class).getAppContext(), new CookieBridgeWrapper(), metricsHelper);

        ClientSideInvalidationConfig config = new ClientSideInvalidationConfig(metricsHelper);
    }
}
