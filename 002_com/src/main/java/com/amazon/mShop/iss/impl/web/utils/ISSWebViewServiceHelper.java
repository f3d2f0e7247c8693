/*
 * Builds MASH navigation parameters for the autocomplete endpoint. The URL is the current realm's
 * secure search service URL with "/autocomplete" appended, and it is read again from the realm on
 * every call.
 */
package com.amazon.mShop.iss.impl.web.utils;

import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.retailsearch.client.AndroidRetailSearchClient;

public class ISSWebViewServiceHelper {
    public static NavigationParameters getNavigationParams() {
        return NavigationParameters.get(getProdAutocompleteEndpoint());
    }

    private static String getProdAutocompleteEndpoint() {
        return AndroidRetailSearchClient
                .getClient().getRealm().getSecureSearchServiceUrl() + "/autocomplete";
    }

}
