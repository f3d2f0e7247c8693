/*
 * Dagger members injector that sets AppInfoModule.mSsnapPlatform from a stored Provider. The
 * provider is kept from construction, and get() is called on each injectMembers, so whether
 * instances share one SsnapPlatform depends on that provider's scope.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class AppInfoModule_MembersInjector implements MembersInjector<AppInfoModule> {
  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  public AppInfoModule_MembersInjector(Provider<SsnapPlatform> mSsnapPlatformProvider) {
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
  }

  public static MembersInjector<AppInfoModule> create(
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    return new AppInfoModule_MembersInjector(mSsnapPlatformProvider);
  }

  @Override
  public void injectMembers(AppInfoModule instance) {
    // A null instance fails here, with this message, before any field is written.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }
}
