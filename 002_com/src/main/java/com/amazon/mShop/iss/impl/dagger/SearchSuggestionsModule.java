/*
 * Supplies the search suggestions graph with five logger types and the data client. Each logger is
 * a new DCM-backed logger built over the application context and new log settings. No method
 * carries a scope, so each injection builds a new instance.
 */
package com.amazon.mShop.iss.impl.dagger;

import android.content.Context;

import com.amazon.mShop.iss.impl.data.SearchSuggestionsDataClientImpl;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.mShop.iss.impl.log.UnifiedDCMLogger;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.log.old.DCMLogger;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.retailsearch.client.AndroidRetailSearchClient;
import com.amazon.search.resources.log.LogSettings;

import dagger.Provides;

/**
 * What the search suggestions graph provides: the DCM loggers of the suggestions list and of the
 * suggestions web view, and the client that fetches suggestions.
 */
@dagger.Module
public class SearchSuggestionsModule {

    /**
     * The old Logger type, injected into ISSFilter and ISSListViewAdapterImpl.
     */
    @Provides
    public Logger provideLogger() {
        return new DCMLogger(getContext(), getLogSettings());
    }

    @Provides
    public UnifiedLogger provideWebViewLogger() {
        return new UnifiedDCMLogger(getContext(), getLogSettings());
    }

    /**
     * Shares its simple name with the old Logger, so the full package is needed to keep the two
     * bindings apart.
     */
    @Provides
    public com.amazon.mShop.iss.impl.log.api.Logger provideSuggestionsLogger() {
        return new com.amazon.mShop.iss.impl.log.DCMLogger(getContext(), getLogSettings());
    }

    @Provides
    public com.amazon.mShop.iss.impl.log.api.WebViewLogger provideCacheWebViewLogger() {
        return new com.amazon.mShop.iss.impl.log.DCMWebViewLogger(getContext(), getLogSettings());
    }

    @Provides
    public com.amazon.mShop.iss.impl.web.logging.WebViewLogger provideTimedEventWebViewLogger() {
        return new com.amazon.mShop.iss.impl.web.logging.DCMWebViewLogger(getContext(), getLogSettings());
    }

    /**
     * Returns a client with no fields, which builds a new loader for each request.
     */
    @Provides
    public SearchSuggestionsDataClient provideSearchSuggestionsDataClient() {
        return new SearchSuggestionsDataClientImpl();
    }

    /**
     * Read on each provide call, so the platform must already hold its application context when
     * anything is injected.
     */
    private static Context getContext() {
        return AndroidPlatform.getInstance().getApplicationContext();
    }

    private static LogSettings getLogSettings() {
        // Built anew for each logger, so no two loggers share settings; only the app version is
        // set.
        final LogSettings logSettings = new LogSettings();
        logSettings.setAppVersion(AndroidRetailSearchClient.getAppVersion());
        return logSettings;
    }
}
