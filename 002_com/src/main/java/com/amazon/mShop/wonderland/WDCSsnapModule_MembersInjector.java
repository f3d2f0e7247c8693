/*
 * Assigns the data manager to an already built WDCSsnapModule through Dagger members injection.
 * The provider stored at construction is read only when injectMembers is called, with one get per
 * call, and the result is written straight into the module's package-visible field.
 */
package com.amazon.mShop.wonderland;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WDCSsnapModule_MembersInjector
    implements MembersInjector<WDCSsnapModule> {
  private final Provider<WonderlandDataManager> wonderlandDataManagerProvider;

  public WDCSsnapModule_MembersInjector(
      Provider<WonderlandDataManager> wonderlandDataManagerProvider) {
    this.wonderlandDataManagerProvider = wonderlandDataManagerProvider;
  }

  public static MembersInjector<WDCSsnapModule> create(
      Provider<WonderlandDataManager> wonderlandDataManagerProvider) {
    return new WDCSsnapModule_MembersInjector(wonderlandDataManagerProvider);
  }

  @Override
  public void injectMembers(WDCSsnapModule instance) {
    // The exception is thrown before the provider is touched, so a null target leaves nothing
    // resolved.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.wonderlandDataManager = wonderlandDataManagerProvider.get();
  }
}
