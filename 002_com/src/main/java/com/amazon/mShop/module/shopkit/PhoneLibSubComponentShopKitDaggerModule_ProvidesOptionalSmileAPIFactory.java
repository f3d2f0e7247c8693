/*
 * Hands out an OptionalService of SmileAPI obtained from
 * PhoneLibSubComponentShopKitDaggerModule.providesOptionalSmileAPI. The class only forwards work.
 * Each get() wraps the ShopKitServiceProvider source lazily, resolves ModuleInformation and
 * ShopKitModuleInitializer, then calls the module with all three. The result is null-checked
 * before it is returned. The only state is the four final references set in the constructor, so a
 * second get() builds a new value rather than reusing the first.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.smile.api.SmileAPI;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalSmileAPIFactory implements Factory<OptionalService<SmileAPI>> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Never resolved by this class; the module receives it as a DoubleCheck Lazy and decides
     * whether to call it.
     */
    private final Provider<ShopKitServiceProvider<SmileAPI>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * These assert statements are no-ops without assertions enabled, so they do not guarantee
     * non-null fields at runtime.
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalSmileAPIFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<SmileAPI>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * The Lazy is created anew on each call, so any value it memoises is tied to that call's
     * result only.
     */
    @Override
    public OptionalService<SmileAPI> get() {
        // A null returned by the module is reported as a NullPointerException with this message;
        // callers of get() never see null.
        return Preconditions.checkNotNull(module.providesOptionalSmileAPI(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Static construction helper matching the constructor's parameters one for one.
     */
    public static Factory<OptionalService<SmileAPI>> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<SmileAPI>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesOptionalSmileAPIFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
