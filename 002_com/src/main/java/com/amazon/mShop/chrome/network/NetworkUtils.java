package com.amazon.mShop.chrome.network;

import android.net.Uri;

import com.amazon.mShop.chrome.ChromeShopkitModule;

import javax.inject.Singleton;

@Singleton
public final class NetworkUtils {

    private NetworkUtils() {}

    /**
     * This method returns the ANTS base url for the current marketplace
     * @return url value as string
     */
    public static String getAntsBaseUrl() {
        // The resource value is a host label, not a full URL; localizedDomain puts it in place of
        // "www".
        String currentEndPoint = ChromeShopkitModule.getSubcomponent().getMarketplaceResources()
            .getString("com.amazon.mShop.chrome:string/mshop_ants_prod_endpoint");
        return localizedDomain(currentEndPoint);
    }

    /**
     * This method returns a builder for the ANTS base url for the current marketplace
     * @return url builder
     */
    public static Uri.Builder getAntsBaseUrlBuilder() {
        return Uri.parse(getAntsBaseUrl()).buildUpon();
    }

    /**
     * This method return a custom url builder based on application marketplace
     *
     * @param segment - prefix for url ie mshop
     * @param useDefaultDomain - true to use the current marketplace's domain, false to use amazon.com
     * @return url builder
     */
    public static Uri.Builder getCustomBaseUrlBuilder(final String segment, final boolean useDefaultDomain) {
        String urlString;
        if (useDefaultDomain) {
            urlString = localizedDomain(segment);
        } else {
            urlString = String.format("https://%s.amazon.com", segment);
        }
        return Uri
           .parse(urlString)
           .buildUpon();

    }

    private static String localizedDomain(final String segment) {
        return ChromeShopkitModule.getSubcomponent().localization()
            .getCurrentMarketplace().getSecureWebViewHost().replace("www", segment);
    }
}
