/*
 * Sets the logger's mMBPService field from a provider whenever injectMembers is called; the
 * provider is asserted non-null at construction, and a null target throws NullPointerException.
 */
package com.amazon.mShop.net;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkConnectionsLogger_MembersInjector
    implements MembersInjector<NetworkConnectionsLogger> {
  private final Provider<OptionalService<MBPService>> mMBPServiceProvider;

  public NetworkConnectionsLogger_MembersInjector(
      Provider<OptionalService<MBPService>> mMBPServiceProvider) {
    assert mMBPServiceProvider != null;
    this.mMBPServiceProvider = mMBPServiceProvider;
  }

  public static MembersInjector<NetworkConnectionsLogger> create(
      Provider<OptionalService<MBPService>> mMBPServiceProvider) {
    return new NetworkConnectionsLogger_MembersInjector(mMBPServiceProvider);
  }

  @Override
  public void injectMembers(NetworkConnectionsLogger instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes a new get() from the provider rather than a value cached here.
    instance.mMBPService = mMBPServiceProvider.get();
  }
}
