/*
 * Registers search scoping with the ShopKit runtime as a Dagger module. The runtime calls
 * initialize, which stores the module's subcomponent in a static field shared by every instance.
 * The static getSubcomponent hands it to other code afterwards. The module also provides the
 * SearchScopeService implementation, wrapped in a ShopKit service provider.
 */
package com.amazon.mShop.searchscope.module.dagger;

import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.searchscope.module.SearchScopeServiceImpl;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SearchScopeShopKitModule implements ShopKitModule {

    /**
     * Static, so getSubcomponent can reach it without a module instance; it stays null until
     * initialize runs.
     */
    private static SearchScopeSubcomponent mSubcomponent;

    @Override
    public void initialize(ModuleContext context) {
        mSubcomponent = (SearchScopeSubcomponent)context.getSubcomponent();

    }

    @Provides @Singleton
    public ShopKitServiceProvider<SearchScopeService> providesSearchScopeService() {
        // Because of @Singleton, one provider and one SearchScopeServiceImpl are built per
        // component, not per lookup.
        return new ShopKitServiceProviderBase<>(SearchScopeService.class,
                new SearchScopeServiceImpl());
    }

    public static SearchScopeSubcomponent getSubcomponent() {
        // Any call made before the runtime has called initialize fails here, rather than returning
        // null.
        if (mSubcomponent == null) {
            throw new IllegalStateException("Module has not been initialized yet");
        }

        return mSubcomponent;
    }
}
