/*
 * Supplies a WDCFragment's data manager field through Dagger members injection. The create method
 * and the constructor only keep the provider, and injectMembers later assigns provider.get()
 * directly to the field, which therefore cannot be private.
 */
package com.amazon.mShop.wonderland;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WDCFragment_MembersInjector implements MembersInjector<WDCFragment> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  public WDCFragment_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
  }

  public static MembersInjector<WDCFragment> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider) {
    return new WDCFragment_MembersInjector(mWonderlandDataManagerProvider);
  }

  @Override
  public void injectMembers(WDCFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This runs once per injection call, so injecting the same fragment twice asks the provider
    // twice.
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
  }
}
