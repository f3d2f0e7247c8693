/*
 * Resolves the push service base URL, builds the PFE and KFE endpoint URLs from it, and creates
 * token-authenticated connection factories. getServiceBaseUrl uses a debugPFEUrl value from the
 * platform data store when debug is enabled and that value is non-empty. Otherwise getBaseUrl
 * picks either the marketplace string resource or an entry from a designator-to-URL table,
 * depending on the weblab check. The endpoint getters add their path suffix to that result, and
 * the class also hands out increasing notification ids from a static counter.
 */
package com.amazon.mShop.push.core.services;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPfeMapperDiscrepancy;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mShop.push.core.auth.AuthenticatedHttpURLConnectionFactory;
import com.amazon.mShop.push.core.auth.MapAuthInterceptor;
import com.amazon.mShop.push.core.util.WeblabManager;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.HashMap;
import java.util.Map;

/**
 * PushCoreServiceImpl implements {@link PushCoreService} API.
 */
@Keep
public class PushCoreServiceImpl implements PushCoreService {
    /**
     * Appended directly to the base URL, so the base must already end with a slash; every mapped
     * URL below does.
     */
    private static final String PFE_PATH = "pfe/";
    private static final String KFE_PATH = "kfe/";

    /**
     * Static, so all instances share one sequence for the life of the process.
     */
    private static int sNotificationId = 0;

    // Internal Data
    private final MarketplaceResources mMarketplaceResources
            = ShopKitProvider.getService(MarketplaceResources.class);

    /**
     * Mapping between marketplace designator and PFE URL.
     */
    private static final Map<String, String> pfeURLMapper = new HashMap<String, String>() {{
        // Keys are marketplace designators as returned by Localization. Several designators share
        // the host of another marketplace.
        put("US", "https://msh.amazon.com/");
        put("CA", "https://msh.amazon.ca/");
        put("BR", "https://msh.amazon.com.br/");
        put("MX", "https://msh.amazon.com.mx/");
        put("UK", "https://msh.amazon.co.uk/");
        put("DE", "https://msh.amazon.de/");
        put("ES", "https://msh.amazon.es/");
        put("FR", "https://msh.amazon.fr/");
        put("EG", "https://msh.amazon.fr/");
        put("SA", "https://msh.amazon.fr/");
        put("IT", "https://msh.amazon.it/");
        put("IN", "https://msh.amazon.in/");
        put("AE", "https://msh.amazon.in/");
        put("TR", "https://msh.amazon.fr/");
        put("NL", "https://msh.amazon.fr/");
        put("SE", "https://msh.amazon.fr/");
        put("PL", "https://msh.amazon.fr/");
        put("JP", "https://msh.amazon.co.jp/");
        put("SG", "https://msh.amazon.co.jp/");
        put("AU", "https://msh.amazon.co.jp/");
        put("CO", "https://msh.amazon.com.co/");
        put("CL", "https://msh.amazon.cl/");
        put("NG", "https://msh.amazon.fr/");
        put("ZA", "https://msh.amazon.fr/");
        put("BE", "https://msh.amazon.fr/");
    }};

    // Internal Methods
    private String getBaseUrl() {
        // With the mapper on, the table value is returned. The resource string is still read, but
        // only to report how it differs from the table value.
        if (WeblabManager.isPFEMapperEnabled()) {
            String serviceUrlFromString = mMarketplaceResources
                    .getString("com.amazon.mShop.push.core:string/serviceUrl");
            String marketplaceId = ShopKitProvider
                    .getService(Localization.class)
                    .getCurrentMarketplace()
                    .getDesignator();
            // An unknown designator falls back to the same URL as the US entry. The containsKey
            // flag passed below marks that fallback.
            String mappedServiceUrl = pfeURLMapper.getOrDefault(marketplaceId, "https://msh.amazon.com/");

            // Reports the resource URL, the mapped URL, the designator and whether the fallback
            // was used, before the mapped value is returned.
            TorriFenPfeMapperDiscrepancy.recordDiscrepancy(
                    serviceUrlFromString,
                    mappedServiceUrl,
                    marketplaceId,
                    !pfeURLMapper.containsKey(marketplaceId));
            return mappedServiceUrl;
        }
        // With the mapper off, the marketplace resource string alone decides the base URL.
        return mMarketplaceResources.getString("com.amazon.mShop.push.core:string/serviceUrl");
    }

    // Public API
    @Override
    public String getServiceBaseUrl() {
        String debugPFEUrl = null;
        // The data store is only read when debug is enabled. A null or empty stored value falls
        // through to getBaseUrl.
        if (DebugSettings.isDebugEnabled()) {
            debugPFEUrl = Platform.Factory.getInstance().getDataStore().getString("debugPFEUrl");
        }
        return TextUtils.isEmpty(debugPFEUrl) ? getBaseUrl() : debugPFEUrl;
    }

    @Override
    public String getPFEEndpointUrl() {
        return getServiceBaseUrl() + PFE_PATH;
    }

    @Override
    public String getKFEEndpointUrl() {
        return getServiceBaseUrl() + KFE_PATH;
    }

    @Override
    public HttpURLConnectionFactory getAuthenticatedHttpURLConnectionFactory(final String accessToken) {
        // The supplier always returns this same token, so a new factory is needed when the token
        // changes.
        MapAuthInterceptor mapAuthInterceptor = new MapAuthInterceptor(() -> accessToken);
        return new AuthenticatedHttpURLConnectionFactory(mapAuthInterceptor);
    }

    /**
     * Gets the notification id which can be used in Notifications - use this instead of
     * arbitrary or random notification ids.
     * @return a unique notification id
     */
    public synchronized int getNextUniqueNotificationId() {
        // Pre-increment: the first call returns 1, the next returns 2, and so on.
        return (++sNotificationId);
    }
}
