/*
 * Sets a SearchResultsFragment's device context service field for Dagger, for fragments the system
 * creates outside the graph. create wraps the provider, and injectMembers asks that provider for
 * one value on each call and writes it straight into the fragment's field.
 */
package com.amazon.mShop.search;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultsFragment_MembersInjector
    implements MembersInjector<SearchResultsFragment> {
  private final Provider<FireDeviceContextService> mFireDeviceContextServiceProvider;

  public SearchResultsFragment_MembersInjector(
      Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
    this.mFireDeviceContextServiceProvider = mFireDeviceContextServiceProvider;
  }

  @Override
  public void injectMembers(SearchResultsFragment instance) {
    if (instance == null) {
      // A null fragment fails here with a clear message rather than later on the field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether fragments share one service depends on the
    // provider's scope.
    instance.mFireDeviceContextService = mFireDeviceContextServiceProvider.get();
  }

  public static MembersInjector<SearchResultsFragment> create(
      Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
    return new SearchResultsFragment_MembersInjector(mFireDeviceContextServiceProvider);
  }
}
