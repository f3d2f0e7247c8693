/*
 * Fills the search service field of an AppExtensionsInitializer.SsnapDebugStoreProxy for Dagger:
 * the stored provider is asked for a value on each injectMembers call, after a null target is
 * rejected.
 */
package com.amazon.mShop;

import com.amazon.retailsearchssnap.api.SearchSsnapService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppExtensionsInitializer_SsnapDebugStoreProxy_MembersInjector
    implements MembersInjector<AppExtensionsInitializer.SsnapDebugStoreProxy> {
  private final Provider<OptionalService<SearchSsnapService>> mSearchSsnapServiceProvider;

  public AppExtensionsInitializer_SsnapDebugStoreProxy_MembersInjector(
      Provider<OptionalService<SearchSsnapService>> mSearchSsnapServiceProvider) {
    // This check runs only when the JVM has assertions enabled; otherwise a null provider is
    // stored as given.
    assert mSearchSsnapServiceProvider != null;
    this.mSearchSsnapServiceProvider = mSearchSsnapServiceProvider;
  }

  public static MembersInjector<AppExtensionsInitializer.SsnapDebugStoreProxy> create(
      Provider<OptionalService<SearchSsnapService>> mSearchSsnapServiceProvider) {
    return new AppExtensionsInitializer_SsnapDebugStoreProxy_MembersInjector(
        mSearchSsnapServiceProvider);
  }

  @Override
  public void injectMembers(AppExtensionsInitializer.SsnapDebugStoreProxy instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment requires the field to be visible from this package, so it cannot be
    // private.
    instance.mSearchSsnapService = mSearchSsnapServiceProvider.get();
  }
}
