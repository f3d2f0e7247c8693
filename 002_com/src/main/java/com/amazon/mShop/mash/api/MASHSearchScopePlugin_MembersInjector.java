/*
 * Injects a SearchScopeService into the mSearchScopeService field of a MASHSearchScopePlugin,
 * taking it from the provider given at construction or through create.
 */
package com.amazon.mShop.mash.api;

import com.amazon.mShop.searchscope.api.SearchScopeService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MASHSearchScopePlugin_MembersInjector implements MembersInjector<MASHSearchScopePlugin> {
  private final Provider<SearchScopeService> mSearchScopeServiceProvider;

  public MASHSearchScopePlugin_MembersInjector(Provider<SearchScopeService> mSearchScopeServiceProvider) {  
    // This check runs only when Java assertions are enabled; without them a null provider is
    // stored and fails at the first injectMembers.
    assert mSearchScopeServiceProvider != null;
    this.mSearchScopeServiceProvider = mSearchScopeServiceProvider;
  }

  public static MembersInjector<MASHSearchScopePlugin> create(Provider<SearchScopeService> mSearchScopeServiceProvider) {  
      return new MASHSearchScopePlugin_MembersInjector(mSearchScopeServiceProvider);
  }

  @Override
  public void injectMembers(MASHSearchScopePlugin instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once per injection, so whether plugins share one service depends on
    // that provider.
    instance.mSearchScopeService = mSearchScopeServiceProvider.get();
  }
}
