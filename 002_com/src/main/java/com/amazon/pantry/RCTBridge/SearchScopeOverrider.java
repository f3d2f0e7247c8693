package com.amazon.pantry.RCTBridge;

import com.amazon.pantry.search.PantryScopeSearchController;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Native module through which a React page scopes the searches started from it, as the web pages do
 * through {@link PantryScopeSearchController}.
 */
public class SearchScopeOverrider extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "SearchScopeOverrider";

    public SearchScopeOverrider(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Scopes the searches started from the page at {@code pageUrl} to the store of {@code alias}.
     */
    @ReactMethod
    public void overrideSearchScope(final String alias, final String categoryName, final String searchUrl,
                                    final String pageUrl) {
        PantryScopeSearchController.getInstance().addSearchScopedPage(alias, categoryName, searchUrl, pageUrl);
    }
}
