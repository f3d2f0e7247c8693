/*
 * Dagger members injector that fills four service fields of SearchSsnapActivity from providers.
 * create() builds it from the four providers, and each call to injectMembers asks every provider
 * for a value once and assigns the result to the matching field.
 */
package com.amazon.mShop.search;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSsnapActivity_MembersInjector implements MembersInjector<SearchSsnapActivity> {
  private final Provider<OptionalService<SsnapService>> mSsnapServiceProvider;

  private final Provider<SearchEntryService> mSearchEntryServiceProvider;

  private final Provider<SkinConfigService> mSkinConfigServiceProvider;

  private final Provider<SearchScopeService> mSearchScopeServiceProvider;

  public SearchSsnapActivity_MembersInjector(
      Provider<OptionalService<SsnapService>> mSsnapServiceProvider, 
      Provider<SearchEntryService> mSearchEntryServiceProvider, 
      Provider<SkinConfigService> mSkinConfigServiceProvider, 
      Provider<SearchScopeService> mSearchScopeServiceProvider) {  
    // These assertions run only when JVM assertions are enabled. Otherwise a null provider is
    // stored and fails later, in injectMembers.
    assert mSsnapServiceProvider != null;
    this.mSsnapServiceProvider = mSsnapServiceProvider;
    assert mSearchEntryServiceProvider != null;
    this.mSearchEntryServiceProvider = mSearchEntryServiceProvider;
    assert mSkinConfigServiceProvider != null;
    this.mSkinConfigServiceProvider = mSkinConfigServiceProvider;
    assert mSearchScopeServiceProvider != null;
    this.mSearchScopeServiceProvider = mSearchScopeServiceProvider;
  }

  public static MembersInjector<SearchSsnapActivity> create(
      Provider<OptionalService<SsnapService>> mSsnapServiceProvider, 
      Provider<SearchEntryService> mSearchEntryServiceProvider, 
      Provider<SkinConfigService> mSkinConfigServiceProvider, 
      Provider<SearchScopeService> mSearchScopeServiceProvider) {  
    return new SearchSsnapActivity_MembersInjector(mSsnapServiceProvider, mSearchEntryServiceProvider, mSkinConfigServiceProvider, mSearchScopeServiceProvider);
  }

  @Override
  public void injectMembers(SearchSsnapActivity instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // get() is called on every injection; the provider's scope decides whether the same service
    // instance is returned each time.
    instance.mSsnapService = mSsnapServiceProvider.get();
    instance.mSearchEntryService = mSearchEntryServiceProvider.get();
    instance.mSkinConfigService = mSkinConfigServiceProvider.get();
    instance.mSearchScopeService = mSearchScopeServiceProvider.get();
  }

}
