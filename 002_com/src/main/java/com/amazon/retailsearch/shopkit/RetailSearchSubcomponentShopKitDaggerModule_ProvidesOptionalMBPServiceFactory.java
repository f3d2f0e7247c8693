/*
 * Dagger Factory that turns providesOptionalMBPService into a Provider the component can call. It
 * keeps the module instance and three upstream providers. On each get it wraps the
 * service-provider Provider in a fresh DoubleCheck lazy and pulls the current ModuleInformation
 * and ShopKitModuleInitializer. It then calls the module method and rejects a null result. The
 * static create method is a shortcut for the constructor, taking the same four arguments.
 */
package com.amazon.retailsearch.shopkit;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetailSearchSubcomponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory implements Factory<OptionalService<MBPService>> {

    private final RetailSearchSubcomponentShopKitDaggerModule module;

    /**
     * Held as a plain Provider and wrapped lazily on every get, so it is only resolved when the
     * module method calls get on the Lazy.
     */
    private final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider;

    private final Provider<ModuleInformation> moduleInformationProvider;

    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

    public RetailSearchSubcomponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(
            final RetailSearchSubcomponentShopKitDaggerModule module,
            final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider,
            final Provider<ModuleInformation> moduleInformationProvider,
            final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {

        // These asserts run only when JVM assertions are enabled. Otherwise a null argument is
        // stored and fails later, inside get.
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
        // DoubleCheck.lazy makes a new Lazy on each call, so memoization lasts for one invocation
        // only. The null check cannot fire here, because the module always returns an
        // OptionalService, empty when the service is missing.
        return Preconditions.checkNotNull(
                module.providesOptionalMBPService(
                        DoubleCheck.lazy(shopKitServiceProvider),
                        moduleInformationProvider.get(),
                        shopKitModuleInitializerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a new factory on every call, with no caching, and the arguments are passed through
     * in constructor order.
     */
    public static Factory<OptionalService<MBPService>> create(
            final RetailSearchSubcomponentShopKitDaggerModule module,
            final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider,
            final Provider<ModuleInformation> moduleInformationProvider,
            final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new RetailSearchSubcomponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(
                module,
                shopKitServiceProvider,
                moduleInformationProvider,
                shopKitModuleInitializerProvider);
    }
}
