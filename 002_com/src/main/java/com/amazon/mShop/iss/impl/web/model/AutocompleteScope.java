/*
 * Takes a snapshot of the autocomplete context when it is constructed. The scoped search alias and
 * URL come from the search entry view service, and the locale comes from the localization service.
 * The marketplace ID, client ID and app version come from the retail search client, and a
 * business-user flag comes from User. Each getInstance call builds a fresh snapshot. None of the
 * fields changes afterwards, so picking up new context needs a new instance.
 */
package com.amazon.mShop.iss.impl.web.model;

import com.amazon.mShop.model.auth.User;
import com.amazon.mshop.sentry.api.SearchEntryViewService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.client.AndroidRetailSearchClient;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Optional;

public class AutocompleteScope {

    private final String alias;
    private final String searchContext;
    private final String localePreference;
    private final String obuscatedMarketplaceID;
    private final String clientId;
    private final String appVersion;
    /**
     * This value is fixed and the same for every instance.
     */
    private final String siteVariant = "android-mshop";
    /**
     * Stays 0 when User.getUser() is null or the user is not a business user. The constructor sets
     * it to 1 only for a business user.
     */
    private Integer b2b = 0;

    public static AutocompleteScope getInstance() {
        return new AutocompleteScope();
    }

    private AutocompleteScope() {
        alias = ShopKitProvider.getService(SearchEntryViewService.class).getScopedSearchAlias();
        localePreference = ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString();
        obuscatedMarketplaceID = AndroidRetailSearchClient.getClient().getRealm().getObfuscatedMarketplaceId();
        clientId = AndroidRetailSearchClient.getClient().getClientId();
        appVersion = AndroidRetailSearchClient.getAppVersion();
        // A null scoped search URL is stored as an empty string. The alias from the same service
        // is stored exactly as returned, with no such fallback.
        searchContext = Optional.ofNullable(ShopKitProvider.getService(SearchEntryViewService.class).getScopedSearchUrl()).orElse("");
        if (User.getUser() != null && User.getUser().isBusiness()) {
            b2b = 1;
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getSearchContext() {
        return searchContext;
    }

    public String getLocalePreference() {
        return localePreference;
    }

    public String getObfuscatedMarketplaceId() {
        return obuscatedMarketplaceID;
    }

    public String getClientId() {
        return clientId;
    }

    public Integer getb2b() {
        return b2b;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSiteVariant() {
        return siteVariant;
    }
}
