/*
 * Puts a ClientStore into an existing SsnapCacheBustingUtility: the provider is stored at
 * construction and called once per injectMembers call, after a null target is rejected.
 */
package com.amazon.mobile.ssnap.cachebusting;

import com.amazon.mobile.ssnap.clientstore.ClientStore;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SsnapCacheBustingUtility_MembersInjector implements MembersInjector<SsnapCacheBustingUtility> {
  private final Provider<ClientStore> mClientStoreProvider;

  public SsnapCacheBustingUtility_MembersInjector(Provider<ClientStore> mClientStoreProvider) {
    this.mClientStoreProvider = mClientStoreProvider;
  }

  public static MembersInjector<SsnapCacheBustingUtility> create(
      Provider<ClientStore> mClientStoreProvider) {
    return new SsnapCacheBustingUtility_MembersInjector(mClientStoreProvider);
  }

  @Override
  public void injectMembers(SsnapCacheBustingUtility instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // The field is written directly, so it must stay visible from this package; each call replaces
    // any earlier store.
    instance.mClientStore = mClientStoreProvider.get();
  }
}
