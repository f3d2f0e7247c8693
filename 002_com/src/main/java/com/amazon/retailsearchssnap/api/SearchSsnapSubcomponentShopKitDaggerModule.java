/*
 * Dagger module for SearchSsnapSubcomponent. It supplies a single singleton ModuleInformation
 * named after SearchSsnapModule's canonical name, so ShopKit lookups from this subcomponent are
 * attributed to that module.
 */
package com.amazon.retailsearchssnap.api;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger 2 provider methods for {@link com.amazon.retailsearchssnap.api.SearchSsnapSubcomponent}.
 */
@dagger.Module
public final class SearchSsnapSubcomponentShopKitDaggerModule {

    public SearchSsnapSubcomponentShopKitDaggerModule() {
    }

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(SearchSsnapModule.class.getCanonicalName());
    }
}
