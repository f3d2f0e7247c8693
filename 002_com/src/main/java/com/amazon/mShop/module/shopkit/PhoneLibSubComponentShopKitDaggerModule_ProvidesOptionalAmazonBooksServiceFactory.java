/*
 * Supplies an OptionalService for the service type in its signature by handing work to
 * PhoneLibSubComponentShopKitDaggerModule. The factory keeps the module and three providers. Each
 * get() call does four things in order: it wraps the service-provider source in a Lazy, fetches
 * the module information, fetches the module initializer, and passes all three to
 * providesOptionalAmazonBooksService. Nothing is cached, so every get() runs the module method
 * again.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalAmazonBooksServiceFactory implements Factory<OptionalService<AmazonBooksService>> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Never read directly; it only reaches the module through a DoubleCheck Lazy, so its get()
     * runs at most once per Lazy and only if the module asks.
     */
    private final Provider<ShopKitServiceProvider<AmazonBooksService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * The asserts below check for null only when the JVM runs with assertions enabled; without
     * them a null argument is stored and surfaces as a NullPointerException inside get().
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalAmazonBooksServiceFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<AmazonBooksService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        assert instance != null;
        this.module = instance;
        assert shopKitServiceProvider != null;
        this.shopKitServiceProvider = shopKitServiceProvider;
        assert moduleInformationProvider != null;
        this.moduleInformationProvider = moduleInformationProvider;
        assert shopKitModuleInitializerProvider != null;
        this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
    }
    /**
     * A new Lazy is built on each call, so memoisation spans one returned value, not the factory's
     * lifetime.
     */
    @Override
    public OptionalService<AmazonBooksService> get() {
        // checkNotNull throws NullPointerException with this message when the module returns null;
        // any other value passes through unchanged.
        return Preconditions.checkNotNull(module.providesOptionalAmazonBooksService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Static entry point equivalent to the constructor, same argument order and same assertion
     * behaviour.
     */
    public static Factory<OptionalService<AmazonBooksService>> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<AmazonBooksService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalAmazonBooksServiceFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
