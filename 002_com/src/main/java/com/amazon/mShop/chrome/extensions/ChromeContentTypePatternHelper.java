/*
 * Holds a static map from page-type keys to one-element lists of content-type patterns, filled
 * once when the class is initialized. Six patterns are literal strings. The Browse, Search and
 * SearchEntry patterns are read from their services through ShopKitProvider during that
 * initialization. getRulesConfig hands out the same HashMap instance every time, so a caller that
 * writes to it changes the shared configuration.
 */
package com.amazon.mShop.chrome.extensions;

import com.amazon.mshop.browse.api.BrowseService;
import com.amazon.mshop.sentry.api.SearchEntryViewService;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChromeContentTypePatternHelper {
    /**
     * Private constructor: the class is used only through static members.
     */
    private ChromeContentTypePatternHelper() { }

    public static final String YOUR_ACCOUNT_PAGE_TYPE_KEY = "YourAccount";
    public static final String YOUR_ORDERS_PAGE_TYPE_KEY = "YourOrders";
    public static final String SEARCH_ENTRY_PAGE_TYPE_KEY = "SearchEntry";
    public static final String OVERFLOW_HUB_PAGE_TYPE_KEY = "OverflowHub";
    public static final String ME_HUB_PAGE_TYPE_KEY = "MeHub";
    public static final String BROWSE_PAGE_TYPE_KEY = "category_browse";

    private static final String OVERFLOW_HUB_CONTENT_TYPE = "ssnap-mshopappxhubjs-explore_tab";
    private static final String ME_HUB_CONTENT_TYPE = "ssnap-mshopappxhubjs-dashboard_tab";
    private static final String YOUR_ORDERS_CONTENT_TYPE = "/gp/your-account/order-history";
    private static final String YOUR_ACCOUNT_CONTENT_TYPE = "/gp/aw/ya";

    /**
     * Package-private and mutable; after static initialization it holds nine keys.
     */
    static final Map<String, List<String>> rulesConfig = new HashMap<>();

    static {
        rulesConfig.put(YOUR_ACCOUNT_PAGE_TYPE_KEY, createContentTypePattern(YOUR_ACCOUNT_CONTENT_TYPE));
        rulesConfig.put(YOUR_ORDERS_PAGE_TYPE_KEY, createContentTypePattern(YOUR_ORDERS_CONTENT_TYPE));
        rulesConfig.put("Gateway", createContentTypePattern("gateway"));
        rulesConfig.put(ME_HUB_PAGE_TYPE_KEY, createContentTypePattern(ME_HUB_CONTENT_TYPE));
        rulesConfig.put("Cart", createContentTypePattern("WEB_CART"));
        rulesConfig.put(OVERFLOW_HUB_PAGE_TYPE_KEY, createContentTypePattern(OVERFLOW_HUB_CONTENT_TYPE));
        // These service calls run inside the static initializer; an exception here fails class
        // initialization, and later uses of the class then fail too.
        rulesConfig.put("Browse", createContentTypePattern(ShopKitProvider.getService(BrowseService.class).getBrowseContentType()));
        rulesConfig.put("Search", createContentTypePattern(ShopKitProvider.getService(SearchService.class).getSearchContentType()));
        rulesConfig.put(SEARCH_ENTRY_PAGE_TYPE_KEY, createContentTypePattern(ShopKitProvider.getService(SearchEntryViewService.class).getSearchEntryContentType()));
    }

    public static Map<String, List<String>> getRulesConfig() {
        // Returns the live map itself, not a copy.
        return rulesConfig;
    }

    private static List<String> createContentTypePattern(String pattern) {
        // The returned list is immutable and has exactly one element; attempts to add to it throw
        // UnsupportedOperationException.
        return Collections.singletonList(pattern);
    }
}
