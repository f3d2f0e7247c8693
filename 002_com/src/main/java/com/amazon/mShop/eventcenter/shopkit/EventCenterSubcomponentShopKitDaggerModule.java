package com.amazon.mShop.eventcenter.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module for the event center shopkit module's subcomponent.
 */
@dagger.Module
public final class EventCenterSubcomponentShopKitDaggerModule {

    /**
     * Provides {@link com.amazon.shopkit.runtime.ModuleInformation} for the
     * event center shopkit module.
     * @return {@link com.amazon.shopkit.runtime.ModuleInformation} for the
     * event center shopkit module
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // Identifies the module by the canonical name of EventCenterShopKitModule, so renaming or
        // moving that class changes this identifier.
        return new ModuleInformationImpl(EventCenterShopKitModule.class.getCanonicalName());
    }
}
