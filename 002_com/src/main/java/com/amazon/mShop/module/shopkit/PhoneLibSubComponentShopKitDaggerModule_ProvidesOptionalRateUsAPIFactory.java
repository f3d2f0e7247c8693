/*
 * Returns an OptionalService of RateUsAPI built by
 * PhoneLibSubComponentShopKitDaggerModule.providesOptionalRateUsAPI. The module and three
 * providers are captured once, at construction. On every get() the ShopKitServiceProvider source
 * is wrapped in a fresh DoubleCheck Lazy, and the module information and module initializer are
 * pulled eagerly. The three are then passed to the module method, whose result must be non-null.
 * Nothing is remembered between calls.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.rateus.api.RateUsAPI;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalRateUsAPIFactory implements Factory<OptionalService<RateUsAPI>> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Handed over only inside a Lazy, so its own get() runs at most once per Lazy and only on
     * demand.
     */
    private final Provider<ShopKitServiceProvider<RateUsAPI>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * The asserts are skipped unless the JVM enables assertions, so null arguments are not
     * rejected here in a normal run.
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalRateUsAPIFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<RateUsAPI>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * Argument order is fixed: Lazy creation, then module information, then the initializer, all
     * evaluated before the module method runs.
     */
    @Override
    public OptionalService<RateUsAPI> get() {
        // checkNotNull rethrows a null result as a NullPointerException with this message; a
        // non-null result is returned as is.
        return Preconditions.checkNotNull(module.providesOptionalRateUsAPI(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Equivalent to calling the constructor directly; kept static so callers can build the factory
     * from its four dependencies.
     */
    public static Factory<OptionalService<RateUsAPI>> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<RateUsAPI>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalRateUsAPIFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
