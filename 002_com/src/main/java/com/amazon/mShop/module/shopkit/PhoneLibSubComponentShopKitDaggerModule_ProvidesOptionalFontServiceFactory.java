/*
 * Produces an OptionalService of FontService through
 * PhoneLibSubComponentShopKitDaggerModule.providesOptionalFontService. Three providers are held
 * alongside the module. On each get() the ShopKitServiceProvider source is wrapped lazily, while
 * ModuleInformation and ShopKitModuleInitializer are resolved eagerly. The module's result is then
 * checked for null before it is returned. The factory keeps no state beyond its constructor
 * arguments, so repeated get() calls each invoke the module afresh.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.font.api.FontService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalFontServiceFactory implements Factory<OptionalService<FontService>> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Deferred through DoubleCheck.lazy in get(), so resolving it is left to the module method and
     * happens at most once per returned Lazy.
     */
    private final Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * Null checks here are Java asserts, which only run when assertions are enabled; otherwise
     * nulls are accepted and fail later in get().
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalFontServiceFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * Java evaluates the arguments left to right: the Lazy wrapper first, then
     * moduleInformationProvider.get(), then shopKitModuleInitializerProvider.get().
     */
    @Override
    public OptionalService<FontService> get() {
        // A null from providesOptionalFontService becomes a NullPointerException carrying this
        // message instead of being handed to callers.
        return Preconditions.checkNotNull(module.providesOptionalFontService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Builds a new factory instance with the same arguments the constructor takes; no instance is
     * shared between calls.
     */
    public static Factory<OptionalService<FontService>> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<FontService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalFontServiceFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
