/*
 * Completes a WonderlandDebugSettingsActivity by giving it a data manager and a data fetcher
 * through Dagger members injection. The providers are captured when create or the constructor runs
 * and are read only inside injectMembers, once each per call.
 */
package com.amazon.mShop.wonderland;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the data manager and the data fetcher straight into the activity's fields, so those
 * fields must stay non-private and package-visible.
 */
public final class WonderlandDebugSettingsActivity_MembersInjector
    implements MembersInjector<WonderlandDebugSettingsActivity> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  private final Provider<WonderlandDataFetcher> mWonderlandDataFetcherProvider;

  public WonderlandDebugSettingsActivity_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<WonderlandDataFetcher> mWonderlandDataFetcherProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
    this.mWonderlandDataFetcherProvider = mWonderlandDataFetcherProvider;
  }

  public static MembersInjector<WonderlandDebugSettingsActivity> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<WonderlandDataFetcher> mWonderlandDataFetcherProvider) {
    return new WonderlandDebugSettingsActivity_MembersInjector(mWonderlandDataManagerProvider,
        mWonderlandDataFetcherProvider);
  }

  @Override
  public void injectMembers(WonderlandDebugSettingsActivity instance) {
    // The null check comes first, so neither provider is consulted for a null activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The data manager is assigned before the fetcher, so if the fetcher provider throws, the
    // activity keeps the newly assigned manager while its fetcher field stays unchanged.
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
    instance.mWonderlandDataFetcher = mWonderlandDataFetcherProvider.get();
  }
}
