/*
 * Dagger factory that yields the ShopKit service provider for SearchScopeService by delegating to
 * the module instance it was built with. Each get call invokes the module's provides method again,
 * so any single-instance behaviour must come from the @Singleton scope around this factory.
 */
package com.amazon.mShop.searchscope.module.dagger;

import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchScopeShopKitModule_ProvidesSearchScopeServiceFactory
        implements Factory<ShopKitServiceProvider<SearchScopeService>> {

    private final SearchScopeShopKitModule module;

    public SearchScopeShopKitModule_ProvidesSearchScopeServiceFactory(
            SearchScopeShopKitModule module) {
        this.module = module;
    }

    @Override
    public ShopKitServiceProvider<SearchScopeService> get() {
        // A null from the module method becomes a NullPointerException carrying this message
        // instead of a null binding.
        return Preconditions.checkNotNull(module.providesSearchScopeService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static shortcut with the same effect as calling the constructor.
     */
    public static Factory<ShopKitServiceProvider<SearchScopeService>>
            create(SearchScopeShopKitModule module) {
        return new SearchScopeShopKitModule_ProvidesSearchScopeServiceFactory(
                module);
    }
}
