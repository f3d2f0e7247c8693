/*
 * Resolves an OptionalService of MBPService by calling providesOptionalMBPService on the held
 * PhoneLibSubComponentShopKitDaggerModule. Its inputs come from three providers. The
 * ShopKitServiceProvider one is passed as a DoubleCheck Lazy, so it is not touched here. The other
 * two are fetched on each call. A null module result is turned into a NullPointerException. There
 * is no caching, and each get() repeats the whole sequence.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory implements Factory<OptionalService<MBPService>> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Kept as a Provider and wrapped per call, so whether it is ever resolved depends on the
     * module method alone.
     */
    private final Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * With assertions disabled, none of these null checks run and a null module or provider is
     * only noticed when get() dereferences it.
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * The two eager get() calls happen each time, even if the module method ends up not using
     * their values.
     */
    @Override
    public OptionalService<MBPService> get() {
        // The module method's return value is passed through checkNotNull, so callers of get()
        // never see null; they get an exception instead.
        return Preconditions.checkNotNull(module.providesOptionalMBPService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Convenience factory method with the same argument order as the constructor; each call
     * allocates a separate factory.
     */
    public static Factory<OptionalService<MBPService>> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<MBPService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalMBPServiceFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
