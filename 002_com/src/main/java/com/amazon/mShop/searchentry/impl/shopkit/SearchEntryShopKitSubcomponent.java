/*
 * Declares the search entry's singleton-scoped Dagger subcomponent. The service comes from the
 * paired ShopKit Dagger module. inject builds the entry's members injector by hand from three
 * suppliers, so the subcomponent does not bind those services itself.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.impl.display.SearchEntryImpl;
import com.amazon.mShop.searchentry.impl.display.SearchEntryImpl_MembersInjector;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(
    modules = {SearchEntryShopKitSubcomponentShopKitDaggerModule.class}
)
@Singleton
public interface SearchEntryShopKitSubcomponent {
  /**
   * Provides an instance of {@link SearchEntryService}.
   */
  SearchEntryService getFakeSearchEntryService();

  /**
   * Gives the search entry the services it uses, from the ShopKit registry.
   */
  default void inject(SearchEntryImpl searchEntry) {
    // Two services come from the ShopKit registry. The camera ingress service comes from the
    // module's static provider, which is null until the module's initialize has run.
    SearchEntryImpl_MembersInjector.create(
        () -> ShopKitProvider.getService(SearchSuggestionsService.class),
        () -> ShopKitProvider.getService(SkinConfigService.class),
        SearchEntryShopKitModule::getISSCameraIngressService).injectMembers(searchEntry);
  }
}
