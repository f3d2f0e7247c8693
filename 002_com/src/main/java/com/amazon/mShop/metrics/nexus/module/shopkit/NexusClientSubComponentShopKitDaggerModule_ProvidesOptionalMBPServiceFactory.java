/*
 * Produces the optional MBP service for the subcomponent by calling providesOptionalMBPService on
 * the module with inputs drawn from three providers. Each get call wraps the service-provider
 * provider in a new DoubleCheck.lazy, so the ShopKitServiceProvider is fetched only when the
 * module method resolves it, at most once per call. The result then passes a null check before it
 * is returned.
 */
package com.amazon.mShop.metrics.nexus.module.shopkit;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NexusClientSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory implements Factory<OptionalService<MBPService>> {
    private final NexusClientSubComponentShopKitDaggerModule module;
    /**
     * Never called directly here; it reaches the module only through the Lazy built in get.
     */
    private final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

    public NexusClientSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(NexusClientSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        // These asserts run only with assertions enabled, so in normal runs a null argument is
        // stored and surfaces as a NullPointerException in get.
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
    public OptionalService<MBPService> get() {
        // Java evaluates the arguments left to right, so the Lazy is built, then the module
        // information and initializer are fetched, all before the module method runs; a null
        // result throws NullPointerException with the message shown.
        return Preconditions.checkNotNull(module.providesOptionalMBPService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as the constructor; each call makes a new factory that caches no result.
     */
    public static Factory<OptionalService<MBPService>> create(NexusClientSubComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new NexusClientSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
