/*
 * Produces the StartupTaskService for the subcomponent by feeding providesStartupTaskService a
 * fresh Lazy over the service-provider provider, plus the current module information and
 * initializer. Because the Lazy is new on every get, the ShopKitServiceProvider is resolved anew
 * for each provision, and only after the module method has asked the initializer to set up the
 * module. A null service is rejected rather than returned.
 */
package com.amazon.mShop.metrics.nexus.module.shopkit;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NexusClientSubComponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory implements Factory<StartupTaskService> {
    private final NexusClientSubComponentShopKitDaggerModule module;
    /**
     * Reached only through DoubleCheck.lazy in get, so merely building this factory does not
     * obtain the service provider.
     */
    private final Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

    public NexusClientSubComponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(NexusClientSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        // Checked only when assertions are enabled; otherwise a null provider or module is kept
        // and fails with a NullPointerException at the first get.
        assert module != null;
        this.module = module;
        assert shopKitServiceProvider != null;
        this.shopKitServiceProvider = shopKitServiceProvider;
        assert moduleInformationProvider != null;
        this.moduleInformationProvider = moduleInformationProvider;
        assert shopKitModuleInitializerProvider != null;
        this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
    }

    @Override
    public StartupTaskService get() {
        // Nothing is cached between calls; a null from providesStartupTaskService makes
        // checkNotNull throw a NullPointerException carrying the message shown.
        return Preconditions.checkNotNull(module.providesStartupTaskService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static equivalent of the constructor, taking the same four arguments in the same order.
     */
    public static Factory<StartupTaskService> create(NexusClientSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new NexusClientSubComponentShopKitDaggerModule_ProvidesStartupTaskServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
