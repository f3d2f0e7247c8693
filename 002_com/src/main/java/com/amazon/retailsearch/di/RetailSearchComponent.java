/*
 * Declares the singleton-scoped Dagger component over RetailSearchInternalModule. Five getters
 * expose objects the module provides, and five inject methods accept instances to fill.
 */
package com.amazon.retailsearch.di;

import android.content.Context;

import com.amazon.ansel.fetch.LoaderContext;
import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.retailsearch.android.api.experimentation.WeblabClient;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.client.AndroidWebClientFactory;
import com.amazon.retailsearch.client.SearchCallInterceptor;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;
import com.amazon.retailsearch.log.SearchLog;
import com.amazon.retailsearch.metrics.RetailSearchDCMLogger;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Component for Dagger dependency injection
 */
@Singleton
@Component(modules = {RetailSearchInternalModule.class})
public interface RetailSearchComponent {

    // Returns the component's single Context, from which the platform and loader context are
    // built.
    Context getContext();

    RetailSearchAndroidPlatform getRetailSearchAndroidPlatform();

    LoaderContext getLoaderContext();

    ResourceProvider getResourceProvider();

    WeblabClient getWeblabClient();

    // Of the five inject methods, only injectSearchCallInterceptor sets a field in
    // DaggerRetailSearchComponent; the others leave their argument as it is.
    void injectRetailSearchInitializer(RetailSearchInitializer rsi);

    void injectRetailSearchDCMLogger(RetailSearchDCMLogger rsd);

    void injectRetailSearchLogger(SearchLog rsl);

    void injectAndroidWebClientFactory(AndroidWebClientFactory androidWebClientFactory);

    void injectSearchCallInterceptor(SearchCallInterceptor searchCallInterceptor);
}
