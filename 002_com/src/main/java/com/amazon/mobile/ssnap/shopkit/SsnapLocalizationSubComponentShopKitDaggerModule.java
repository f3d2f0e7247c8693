/*
 * Supplies the two bindings of SSNAP's localization subcomponent. One is a single
 * ModuleInformation naming SsnapLocalizationShopKitModule. The other is a Localization resolved
 * through the ShopKit service provider using that information, after asking the ShopKit
 * initializer to initialize the module for the Localization service.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The bindings of SSNAP's localization subcomponent: the module's information, and the
 * localization service it uses.
 */
@dagger.Module
public final class SsnapLocalizationSubComponentShopKitDaggerModule {

    /**
     * Singleton scope makes the component build one ModuleInformation and pass that same one to
     * every Localization lookup.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(SsnapLocalizationShopKitModule.class.getCanonicalName());
    }

    @Provides
    public Localization providesLocalization(
            final Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        // Initialization is requested before the lazy service provider is resolved. This binding
        // is unscoped, so both steps run on every Localization injection.
        shopKitModuleInitializer.initializeModuleForService(Localization.class.getCanonicalName());
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
