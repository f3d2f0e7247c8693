/*
 * Dagger Factory that serves providesSearchSsnapService. Each get calls the module method, which
 * is a fresh call each time because scoping is left to the component, and rejects null with
 * Dagger's standard message.
 */
package com.amazon.retailsearchssnap.api;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSsnapModule_ProvidesSearchSsnapServiceFactory implements Factory<ShopKitServiceProvider<SearchSsnapService>> {

    private final SearchSsnapModule module;

    public SearchSsnapModule_ProvidesSearchSsnapServiceFactory(final SearchSsnapModule module) {

        // The assert is active only with JVM assertions enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public ShopKitServiceProvider<SearchSsnapService> get() {
        return Preconditions.checkNotNull(
                module.providesSearchSsnapService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ShopKitServiceProvider<SearchSsnapService>> create(
            final SearchSsnapModule module) {
        return new SearchSsnapModule_ProvidesSearchSsnapServiceFactory(module);
    }
}
