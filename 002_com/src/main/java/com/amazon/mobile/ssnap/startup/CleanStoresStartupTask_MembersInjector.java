/*
 * Fills the four injected fields of a CleanStoresStartupTask from providers held since
 * construction. A caller builds the injector through create or the constructor, then calls
 * injectMembers once for each task instance, and the same providers serve every instance it
 * injects.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CleanStoresStartupTask_MembersInjector implements MembersInjector<CleanStoresStartupTask> {
  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<ClientStore> mClientStoreProvider;

  private final Provider<DataStore> mDataStoreProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  public CleanStoresStartupTask_MembersInjector(
      Provider<Availability> mAvailabilityProvider,
      Provider<ClientStore> mClientStoreProvider,
      Provider<DataStore> mDataStoreProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    this.mAvailabilityProvider = mAvailabilityProvider;
    this.mClientStoreProvider = mClientStoreProvider;
    this.mDataStoreProvider = mDataStoreProvider;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
  }

  public static MembersInjector<CleanStoresStartupTask> create(
      Provider<Availability> mAvailabilityProvider,
      Provider<ClientStore> mClientStoreProvider,
      Provider<DataStore> mDataStoreProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    return new CleanStoresStartupTask_MembersInjector(mAvailabilityProvider, mClientStoreProvider, mDataStoreProvider, mSsnapPlatformProvider);
  }

  @Override
  public void injectMembers(CleanStoresStartupTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Availability is fetched now, so its provider runs during injection.
    instance.mAvailability = mAvailabilityProvider.get();
    // The other three fields get Dagger's DoubleCheck lazy wrappers. Each provider is called only
    // on the first get() of that field, and the result is reused afterwards. The store, data store
    // and platform are therefore not built unless the task reads them.
    instance.mClientStore = DoubleCheck.lazy(mClientStoreProvider);
    instance.mDataStore = DoubleCheck.lazy(mDataStoreProvider);
    instance.mSsnapPlatform = DoubleCheck.lazy(mSsnapPlatformProvider);
  }
}
