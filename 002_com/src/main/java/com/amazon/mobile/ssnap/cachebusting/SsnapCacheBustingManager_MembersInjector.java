/*
 * Fills the client store, feature-integration file manager and metrics helper fields of an
 * existing SsnapCacheBustingManager. The providers are stored at construction and called only from
 * injectMembers, which first rejects a null target and then assigns the three values in a fixed
 * order.
 */
package com.amazon.mobile.ssnap.cachebusting;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SsnapCacheBustingManager_MembersInjector implements MembersInjector<SsnapCacheBustingManager> {
  private final Provider<ClientStore> mClientStoreProvider;

  private final Provider<FeatureIntegrationFileManager> mFIFManagerProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  /**
   * Nothing is resolved here; the providers are called only when injectMembers runs.
   */
  public SsnapCacheBustingManager_MembersInjector(Provider<ClientStore> mClientStoreProvider,
      Provider<FeatureIntegrationFileManager> mFIFManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    this.mClientStoreProvider = mClientStoreProvider;
    this.mFIFManagerProvider = mFIFManagerProvider;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
  }

  public static MembersInjector<SsnapCacheBustingManager> create(
      Provider<ClientStore> mClientStoreProvider,
      Provider<FeatureIntegrationFileManager> mFIFManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    return new SsnapCacheBustingManager_MembersInjector(mClientStoreProvider, mFIFManagerProvider, mMetricsHelperProvider);
  }

  @Override
  public void injectMembers(SsnapCacheBustingManager instance) {
    // The check comes before any provider runs, so a null manager triggers no dependency
    // construction.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // The fields are assigned in this order; if a provider throws, the fields above are already
    // set and the rest stay as they were.
    instance.mClientStore = mClientStoreProvider.get();
    instance.mFIFManager = mFIFManagerProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }
}
