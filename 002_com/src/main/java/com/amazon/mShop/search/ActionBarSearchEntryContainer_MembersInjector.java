/*
 * Sets the SearchEntryService field of an already built ActionBarSearchEntryContainer from a
 * stored provider. The container has to exist first, and code inside it that reads
 * mSearchEntryService before injectMembers runs will not see the provided service.
 */
package com.amazon.mShop.search;

import com.amazon.mShop.searchentry.api.SearchEntryService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarSearchEntryContainer_MembersInjector implements MembersInjector<ActionBarSearchEntryContainer> {
  private final Provider<SearchEntryService> mSearchEntryServiceProvider;

  public ActionBarSearchEntryContainer_MembersInjector(Provider<SearchEntryService> mSearchEntryServiceProvider) {  
    assert mSearchEntryServiceProvider != null;
    this.mSearchEntryServiceProvider = mSearchEntryServiceProvider;
  }

  public static MembersInjector<ActionBarSearchEntryContainer> create(Provider<SearchEntryService> mSearchEntryServiceProvider) {  
      return new ActionBarSearchEntryContainer_MembersInjector(mSearchEntryServiceProvider);
  }

  @Override
  public void injectMembers(ActionBarSearchEntryContainer instance) {  
    // A null container is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each call, so a second injection can replace the field with
    // another instance.
    instance.mSearchEntryService = mSearchEntryServiceProvider.get();
  }
}
