/*
 * Dagger module for the subcomponent that binds ModuleInformation to the canonical name of
 * SearchScopeShopKitModule, so the runtime can tell which module the subcomponent belongs to.
 */
package com.amazon.mShop.searchscope.module.dagger;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class SearchScopeSubcomponentShopKitDaggerModule {

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(SearchScopeShopKitModule.class.getCanonicalName());
    }

}
