/*
 * Dagger Factory that exposes providesPackardGlowProviderService as a Provider. It holds the
 * module and the providers for the ShopKit service provider, the module information and the
 * initializer. Each get wraps the first provider in a per-call DoubleCheck lazy, resolves the
 * other two immediately, delegates to the module method and enforces a non-null result. Nothing is
 * cached between calls, so repeated gets repeat the initialize-and-lookup sequence in the module.
 */
package com.amazon.retailsearch.shopkit;

import com.amazon.mShop.chrome.appbar.PackardGlowProviderService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetailSearchSubcomponentShopKitDaggerModule_ProvidesPackardGlowProviderServiceFactory
        implements Factory<PackardGlowProviderService> {

    private final RetailSearchSubcomponentShopKitDaggerModule module;

    /**
     * Kept unwrapped, so the ShopKitServiceProvider is only obtained once the module method calls
     * get on the Lazy built from it.
     */
    private final Provider<ShopKitServiceProvider<PackardGlowProviderService>> shopKitServiceProvider;

    private final Provider<ModuleInformation> moduleInformationProvider;

    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

    public RetailSearchSubcomponentShopKitDaggerModule_ProvidesPackardGlowProviderServiceFactory(
            final RetailSearchSubcomponentShopKitDaggerModule module,
            final Provider<ShopKitServiceProvider<PackardGlowProviderService>> shopKitServiceProvider,
            final Provider<ModuleInformation> moduleInformationProvider,
            final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {

        // These checks run only with JVM assertions enabled. Without them, a null provider is
        // stored and fails when get first uses it.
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
    public PackardGlowProviderService get() {
        // Unlike the optional bindings, the module returns the service directly, so a service
        // provider yielding null makes checkNotNull throw a NullPointerException with the message
        // below.
        return Preconditions.checkNotNull(
                module.providesPackardGlowProviderService(
                        DoubleCheck.lazy(shopKitServiceProvider),
                        moduleInformationProvider.get(),
                        shopKitModuleInitializerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static shortcut for the constructor. Each call builds a separate factory instance.
     */
    public static Factory<PackardGlowProviderService> create(
            final RetailSearchSubcomponentShopKitDaggerModule module,
            final Provider<ShopKitServiceProvider<PackardGlowProviderService>> shopKitServiceProvider,
            final Provider<ModuleInformation> moduleInformationProvider,
            final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new RetailSearchSubcomponentShopKitDaggerModule_ProvidesPackardGlowProviderServiceFactory(
                module,
                shopKitServiceProvider,
                moduleInformationProvider,
                shopKitModuleInitializerProvider);
    }
}
