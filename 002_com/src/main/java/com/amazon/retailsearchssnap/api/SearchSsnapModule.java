/*
 * Entry point of the search SSNAP ShopKit module and provider of its SearchSsnapService. ShopKit
 * calls initialize, which stores the module's Dagger subcomponent in a static field, and
 * getSearchSsnapSubcomponent reads it back. The service implementation launches a debug activity
 * only when debug settings allow it. It reads its debug values from SearchSsnapDebugStore, and
 * getBundleInitProps turns stored JSON into a Bundle.
 */
package com.amazon.retailsearchssnap.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.Util;
import com.amazon.retailsearchssnap.debug.SearchSsnapDebugActivity;
import com.amazon.retailsearchssnap.debug.SearchSsnapDebugStore;
import com.amazon.retailsearchssnap.util.JSONUtil;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchSsnapModule is the entry point of the search SSNAP ShopKit module.
 */
@dagger.Module
public class SearchSsnapModule implements ShopKitModule {

    /**
     * Static, so it is shared across every instance of this module, and a later initialize call
     * replaces the earlier value.
     */
    private static SearchSsnapSubcomponent searchSsnapSubcomponent;

    /**
     * Must be called only after initialize. Before that it throws IllegalStateException rather
     * than returning null.
     */
    public static SearchSsnapSubcomponent getSearchSsnapSubcomponent() {
        if (searchSsnapSubcomponent == null) {
            throw new IllegalStateException("Module has not been initialized yet");
        }
        return searchSsnapSubcomponent;
    }

    @Override
    public void initialize(final ModuleContext moduleContext) {
        // The cast assumes ShopKit hands in a SearchSsnapSubcomponent. Any other subcomponent type
        // throws ClassCastException here.
        searchSsnapSubcomponent = (SearchSsnapSubcomponent) moduleContext.getSubcomponent();
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<SearchSsnapService> providesSearchSsnapService() {
        // Singleton scope means one provider, and so one service instance, per component.
        return new ShopKitServiceProviderBase<>(SearchSsnapService.class, new SearchSsnapServiceImpl());
    }

    private class SearchSsnapServiceImpl implements SearchSsnapService {

        @Override
        public void launchSearchSsnapDebugMenu(final Context callerContext) {
            // When debug is disabled the call does nothing, so callers get no error and no
            // activity.
            if (DebugSettings.DEBUG_ENABLED) {
                callerContext.startActivity(new Intent(callerContext, SearchSsnapDebugActivity.class));
            }
        }

        @Override
        public String getDebugBundleUrl() {
            return SearchSsnapDebugStore.getBundleUrl();
        }

        @Override
        public String getDebugSnrsEndpoint() {
            return SearchSsnapDebugStore.getSrnsEndpoint();
        }

        @Override
        public Bundle getBundleInitProps() {
            // Returns null in two cases: when the stored string is empty, and when it is not valid
            // JSON, since JSONException is caught and mapped to null.
            Bundle initProps = null;
            try {
                String jsonResult = SearchSsnapDebugStore.getBundleInitProps();
                if (!Util.isEmpty(jsonResult)) {
                    initProps = JSONUtil.toBundle(new JSONObject(jsonResult));
                }
            } catch (final JSONException e) {
                initProps = null;
            }
            return initProps;
        }
    }
}
