package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module of the SearchEntryShopKitSubcomponent: the module information of the search entry
 * module, and the SearchEntryService taken from its provider once the owning module is initialized.
 */
@dagger.Module
public final class SearchEntryShopKitSubcomponentShopKitDaggerModule {
  @Provides
  @Singleton
  public ModuleInformation providesModuleInformation() {
    return new ModuleInformationImpl(SearchEntryShopKitModule.class.getCanonicalName());
  }

  @Provides
  public SearchEntryService providesSearchEntryService(
      final Lazy<ShopKitServiceProvider<SearchEntryService>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer moduleInitializer) {
    moduleInitializer.initializeModuleForService(SearchEntryService.class.getName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }
}
