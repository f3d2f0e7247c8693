/*
 * Fills CleanStoresStartupTask's four fields: Availability is fetched eagerly from its Provider,
 * while DataStore, ClientStore and SsnapPlatform are wrapped with DoubleCheck.lazy so they are
 * created only when the task calls get. The static inject methods set one field each, with the
 * same eager or lazy treatment as injectMembers.
 */
package com.amazon.mobile.ssnap.startup.stagedTask;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector implements MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask> {
  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<DataStore> mDataStoreProvider;

  private final Provider<ClientStore> mClientStoreProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  // Keeps the providers only; no dependency is resolved here.
  public SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector(
      Provider<Availability> mAvailabilityProvider, Provider<DataStore> mDataStoreProvider,
      Provider<ClientStore> mClientStoreProvider, Provider<SsnapPlatform> mSsnapPlatformProvider) {
    this.mAvailabilityProvider = mAvailabilityProvider;
    this.mDataStoreProvider = mDataStoreProvider;
    this.mClientStoreProvider = mClientStoreProvider;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
  }

  public static MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask> create(
      Provider<Availability> mAvailabilityProvider, Provider<DataStore> mDataStoreProvider,
      Provider<ClientStore> mClientStoreProvider, Provider<SsnapPlatform> mSsnapPlatformProvider) {
    return new SSNAPOnReadyForUserInteractionStagedTask_CleanStoresStartupTask_MembersInjector(mAvailabilityProvider, mDataStoreProvider, mClientStoreProvider, mSsnapPlatformProvider);
  }

  @Override
  public void injectMembers(
      SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask instance) {
    // Null instances are rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Only Availability is resolved during injection, so injecting the task does not build the
    // stores or the platform.
    instance.mAvailability = mAvailabilityProvider.get();
    // DoubleCheck.lazy calls the provider on the first get and returns the cached value
    // afterwards; every injection creates a new Lazy, so caching lasts for one task instance.
    instance.mDataStore = DoubleCheck.lazy(mDataStoreProvider);
    instance.mClientStore = DoubleCheck.lazy(mClientStoreProvider);
    instance.mSsnapPlatform = DoubleCheck.lazy(mSsnapPlatformProvider);
  }

  // Unlike injectMembers, the static helpers skip the null check.
  public static void injectMAvailability(
      SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask instance,
      Provider<Availability> mAvailabilityProvider) {
    instance.mAvailability = mAvailabilityProvider.get();
  }

  public static void injectMDataStore(
      SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask instance,
      Provider<DataStore> mDataStoreProvider) {
    instance.mDataStore = DoubleCheck.lazy(mDataStoreProvider);
  }

  public static void injectMClientStore(
      SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask instance,
      Provider<ClientStore> mClientStoreProvider) {
    instance.mClientStore = DoubleCheck.lazy(mClientStoreProvider);
  }

  public static void injectMSsnapPlatform(
      SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask instance,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    instance.mSsnapPlatform = DoubleCheck.lazy(mSsnapPlatformProvider);
  }
}
