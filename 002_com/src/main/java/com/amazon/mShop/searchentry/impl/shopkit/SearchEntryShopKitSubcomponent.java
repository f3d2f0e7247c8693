package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;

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
}
