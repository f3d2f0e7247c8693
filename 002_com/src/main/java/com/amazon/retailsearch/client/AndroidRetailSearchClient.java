package com.amazon.retailsearch.client;

import com.amazon.retailsearch.android.api.init.RetailSearchInitSettings;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.searchapp.retailsearch.client.SearchConfiguration;

import java.util.Locale;

/**
 * The app's client of the search service: where it sends search's requests and how it names
 * itself, as the search initializer was set up.
 */
public final class AndroidRetailSearchClient {
    private static final AndroidRetailSearchClient CLIENT = new AndroidRetailSearchClient();

    private AndroidRetailSearchClient() {
    }

    public static AndroidRetailSearchClient getClient() {
        return CLIENT;
    }

    /**
     * @throws IllegalStateException before search was initialized
     */
    public SearchConfiguration.Realm getRealm() {
        return SearchConfiguration.getConfiguration().getRealm();
    }

    /**
     * @return the name of the app kind, such as "mshop", or null before search was initialized
     */
    public String getClientId() {
        final RetailSearchInitSettings settings = RetailSearchInitializer.getInstance().getSettings();
        return settings == null || settings.getAppType() == null ? null
                : settings.getAppType().name().toLowerCase(Locale.US);
    }

    /**
     * @return the app's version, or null before search was initialized
     */
    public static String getAppVersion() {
        final RetailSearchInitSettings settings = RetailSearchInitializer.getInstance().getSettings();
        return settings == null ? null : settings.getAppVersion();
    }
}
