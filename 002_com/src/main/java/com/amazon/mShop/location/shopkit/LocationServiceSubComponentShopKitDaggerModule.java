/*
 * Dagger module for the location subcomponent that supplies its ModuleInformation, named with
 * LocationShopKitModule's canonical class name rather than this class's.
 */
package com.amazon.mShop.location.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class LocationServiceSubComponentShopKitDaggerModule {
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(LocationShopKitModule.class.getCanonicalName());
    }
}
