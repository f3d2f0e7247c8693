package com.amazon.searchapp.retailsearch.client;

import android.content.Context;

import com.amazon.mShop.android.lib.R;
import com.amazon.retailsearch.android.api.init.RetailSearchInitSettings;

import java.util.Locale;

/**
 * Where and how search asks its service: the realm of the service and the marketplace and locale
 * of the search, as the search initializer was told them (a marketplace or locale switch updates
 * them).
 */
public final class SearchConfiguration {
    private static volatile SearchConfiguration configuration;

    private final RetailSearchInitSettings settings;
    private final Realm realm;

    private SearchConfiguration(Context context, RetailSearchInitSettings settings) {
        this.settings = settings;
        this.realm = new Realm(context.getString(R.string.rs_search_service_url),
                context.getString(R.string.rs_completion_service_url));
    }

    /**
     * Makes the configuration of the settings the one in use.
     */
    public static void init(Context context, RetailSearchInitSettings settings) {
        configuration = new SearchConfiguration(context, settings);
    }

    /**
     * @throws IllegalStateException before search was initialized
     */
    public static SearchConfiguration getConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("Search is not initialized");
        }
        return configuration;
    }

    /**
     * @return the obfuscated id of the marketplace searched, or null before search was initialized
     */
    public static String getObfuscatedMarketplaceId() {
        return configuration == null ? null : configuration.settings.getObsfucatedMarketplaceId();
    }

    /**
     * @return the realm of the marketplace searched
     */
    public Realm getRealm() {
        return realm;
    }

    /**
     * @return the realm to use when the marketplace's realm gives no service address
     */
    public Realm getDefaultRealm() {
        return realm;
    }

    public Locale getLocale() {
        return settings.getLocale() != null ? settings.getLocale() : Locale.getDefault();
    }

    /**
     * A group of marketplaces that one search service serves.
     */
    public static final class Realm {
        private final String secureSearchServiceUrl;
        private final String secureRegionalCompletionServiceUrl;

        Realm(String secureSearchServiceUrl, String secureRegionalCompletionServiceUrl) {
            this.secureSearchServiceUrl = secureSearchServiceUrl;
            this.secureRegionalCompletionServiceUrl = secureRegionalCompletionServiceUrl;
        }

        public String getSecureSearchServiceUrl() {
            return secureSearchServiceUrl;
        }

        /**
         * @return the service that completes what the customer types (search suggestions)
         */
        public String getSecureRegionalCompletionServiceUrl() {
            return secureRegionalCompletionServiceUrl;
        }

        /**
         * @return the obfuscated id of the marketplace searched now
         */
        public String getObfuscatedMarketplaceId() {
            return SearchConfiguration.getObfuscatedMarketplaceId();
        }
    }
}
