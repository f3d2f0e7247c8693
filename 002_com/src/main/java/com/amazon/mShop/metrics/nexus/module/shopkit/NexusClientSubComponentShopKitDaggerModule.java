/*
 * Supplies the nexus subcomponent with shop kit services. Each service method first asks the
 * ShopKitModuleInitializer to initialize the module for that service's canonical class name, then
 * resolves the lazily held ShopKitServiceProvider and looks the service up with this module's
 * ModuleInformation. Only ModuleInformation is singleton-scoped; the service methods run again on
 * every request.
 */
package com.amazon.mShop.metrics.nexus.module.shopkit;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides different services to the dagger module.
 */
@dagger.Module
public final class NexusClientSubComponentShopKitDaggerModule {

    /**
     * Singleton-scoped, so every lookup in one subcomponent receives the same ModuleInformation,
     * built from NexusClientModule's canonical class name.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // Information about this module, used during service retrieval.
        return new ModuleInformationImpl(NexusClientModule.class.getCanonicalName());
    }

    /**
     * Unscoped, so the initializer call and lookup repeat each time this service is requested.
     */
    @Provides
    public StartupTaskService providesStartupTaskService(
            Lazy<ShopKitServiceProvider<StartupTaskService>> provider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer moduleInitializer) {
        // Runs before the Lazy is resolved, so the service provider is not obtained until the
        // module for this service has been initialized.
        moduleInitializer.initializeModuleForService(StartupTaskService.class.getCanonicalName());
        return provider.get().get(moduleInformation);
    }

    @Provides
    public Localization providesLocalization(
            Lazy<ShopKitServiceProvider<Localization>> provider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer moduleInitializer) {
        // Same ordering as the startup task service, keyed by Localization's fully qualified class
        // name.
        moduleInitializer.initializeModuleForService(Localization.class.getCanonicalName());
        return provider.get().get(moduleInformation);
    }

    @Provides
    public ApplicationInformation providesApplicationInformation(
            Lazy<ShopKitServiceProvider<ApplicationInformation>> provider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer moduleInitializer) {
        moduleInitializer.initializeModuleForService(ApplicationInformation.class.getCanonicalName());
        return provider.get().get(moduleInformation);
    }

    /**
     * Provides MBP Service for the nexus client module.
     */
    @Provides
    public OptionalService<MBPService> providesOptionalMBPService(
            Lazy<ShopKitServiceProvider<MBPService>> provider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer moduleInitializer) {

        // Same ordering again, keyed by the fully qualified name of MBPService as imported above.
        moduleInitializer.initializeModuleForService(
                MBPService.class.getCanonicalName());
        // The only provider here that wraps its lookup in OptionalService.ofNullable; the other
        // three return the lookup result as it is.
        return OptionalService.ofNullable(provider.get().get(moduleInformation));
    }
}
