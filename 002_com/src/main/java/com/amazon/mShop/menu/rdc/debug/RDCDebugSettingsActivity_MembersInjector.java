/*
 * Sets the two injected fields of a RDCDebugSettingsActivity from the providers given to create,
 * and both fields stay unset until injectMembers runs on the activity.
 */
package com.amazon.mShop.menu.rdc.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RDCDebugSettingsActivity_MembersInjector
    implements MembersInjector<RDCDebugSettingsActivity> {
  private final Provider<RDCDebugService> rdcDebugServiceProvider;

  private final Provider<SandboxDataFetcher> mSandboxDataFetcherProvider;

  public RDCDebugSettingsActivity_MembersInjector(
      Provider<RDCDebugService> rdcDebugServiceProvider,
      Provider<SandboxDataFetcher> mSandboxDataFetcherProvider) {
    this.rdcDebugServiceProvider = rdcDebugServiceProvider;
    this.mSandboxDataFetcherProvider = mSandboxDataFetcherProvider;
  }

  public static MembersInjector<RDCDebugSettingsActivity> create(
      Provider<RDCDebugService> rdcDebugServiceProvider,
      Provider<SandboxDataFetcher> mSandboxDataFetcherProvider) {
    return new RDCDebugSettingsActivity_MembersInjector(
        rdcDebugServiceProvider, mSandboxDataFetcherProvider);
  }

  @Override
  public void injectMembers(RDCDebugSettingsActivity instance) {
    // A null activity fails at once with a clear message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether activities share one service depends on how
    // the providers were bound.
    instance.rdcDebugService = rdcDebugServiceProvider.get();
    instance.mSandboxDataFetcher = mSandboxDataFetcherProvider.get();
  }
}
