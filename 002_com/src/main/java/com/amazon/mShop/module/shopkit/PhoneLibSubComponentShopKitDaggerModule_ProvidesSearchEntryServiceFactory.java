/*
 * Supplies a SearchEntryService directly, not wrapped in OptionalService, by calling
 * PhoneLibSubComponentShopKitDaggerModule.providesSearchEntryService. Each get() wraps the
 * ShopKitServiceProvider source in a DoubleCheck Lazy, fetches ModuleInformation and
 * ShopKitModuleInitializer, and passes all three to the module. A null return is rejected. The
 * factory holds only its four constructor arguments, so each get() yields whatever a new module
 * call returns.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory implements Factory<SearchEntryService> {
    private final PhoneLibSubComponentShopKitDaggerModule module;
    /**
     * Only reaches the module through a Lazy, which calls this provider at most once and only when
     * asked.
     */
    private final Provider<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider;
    private final Provider<ModuleInformation> moduleInformationProvider;
    private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
    /**
     * Assertions guard these assignments only when enabled; in a normal run a null argument shows
     * up later as a NullPointerException in get().
     */
    public PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
     * The return type is the bare service, so a null from the module cannot be expressed as an
     * empty optional; the check below throws instead.
     */
    @Override
    public SearchEntryService get() {
        // checkNotNull throws NullPointerException with this message on a null result and
        // otherwise returns the service unchanged.
        return Preconditions.checkNotNull(module.providesSearchEntryService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Static counterpart of the constructor, taking the same four arguments in the same order.
     */
    public static Factory<SearchEntryService> create(PhoneLibSubComponentShopKitDaggerModule instance, Provider<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
        return new PhoneLibSubComponentShopKitDaggerModule_ProvidesSearchEntryServiceFactory(instance, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
    }
}
