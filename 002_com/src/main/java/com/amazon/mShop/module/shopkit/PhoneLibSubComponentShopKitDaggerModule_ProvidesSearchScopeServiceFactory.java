/*
 * Supplies a SearchScopeService, not wrapped in OptionalService, through
 * PhoneLibSubComponentShopKitDaggerModule.providesSearchScopeService. On each get() call, the
 * ShopKitServiceProvider source is deferred in a fresh Lazy. ModuleInformation and
 * ShopKitModuleInitializer are resolved on the spot, then all three go to the module method. The
 * result is checked for null before it is returned. Nothing is cached, so each call runs the
 * module method again.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchScopeServiceFactory implements Factory<SearchScopeService> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Deferred via DoubleCheck.lazy, so it is resolved only if the module needs it, at most once
     * per call's Lazy.
     */
    private final Provider<ShopKitServiceProvider<SearchScopeService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * These checks are asserts, active only when the JVM enables assertions; without them null
     * arguments pass silently.
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchScopeServiceFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<SearchScopeService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * Arguments are evaluated left to right: Lazy wrapper, module information, initializer, then
     * the module method is invoked.
     */
    @Override
    public SearchScopeService get() {
        // Because the result is the plain service type, a null from the module is turned into a
        // NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.providesSearchScopeService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Creates a fresh factory from the same four dependencies the constructor takes.
     */
    public static Factory<SearchScopeService> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<SearchScopeService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchScopeServiceFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
