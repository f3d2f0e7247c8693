/*
 * Produces an OptionalService of Sunset by delegating to
 * PhoneLibSubComponentShopKitDaggerModule.providesOptionalSunset. Four references are fixed at
 * construction: the module and three providers. In get(), the ShopKitServiceProvider source is
 * wrapped in a Lazy, while module information and the initializer are fetched immediately. The
 * module's result then goes through a null check. No result is cached, so repeated get() calls
 * call the module method again.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.sunsetting.control.api.Sunset;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalSunsetFactory implements Factory<OptionalService<Sunset>> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Passed on as a Lazy, so the ShopKitServiceProvider of Sunset is looked up only if the module
     * asks, and at most once per Lazy.
     */
    private final Provider<ShopKitServiceProvider<Sunset>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * Null checks rely on assertions, so they only take effect when the JVM enables them;
     * otherwise nulls are stored unchecked.
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalSunsetFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<Sunset>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * The Lazy is built before the two providers are read, and the two eager reads happen on every
     * call.
     */
    @Override
    public OptionalService<Sunset> get() {
        // A null module result becomes a NullPointerException with this message, so no null
        // reaches callers.
        return Preconditions.checkNotNull(module.providesOptionalSunset(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Allocates a new factory from the four dependencies; behaves exactly like the constructor.
     */
    public static Factory<OptionalService<Sunset>> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<Sunset>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalSunsetFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
