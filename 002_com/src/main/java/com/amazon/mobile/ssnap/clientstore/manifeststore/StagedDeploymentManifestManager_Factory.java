/*
 * Builds StagedDeploymentManifestManager instances for dependency injection by holding one
 * provider per constructor argument and resolving all three only when an instance is requested.
 */
package com.amazon.mobile.ssnap.clientstore.manifeststore;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StagedDeploymentManifestManager_Factory implements Factory<StagedDeploymentManifestManager> {
  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;
  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;
  private final Provider<WeblabDelegate> weblabDelegateProvider;

  public StagedDeploymentManifestManager_Factory(Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
  }

  @Override
  public StagedDeploymentManifestManager get() {
    // A new manager is made on every call and each provider is queried again each time, so nothing
    // is cached here; the manager's constructor also opens its shared preferences file on every
    // call.
    return new StagedDeploymentManifestManager(marketplaceDelegateProvider.get(), ssnapMetricsHelperProvider.get(), weblabDelegateProvider.get());
  }

  /**
   * Static entry point that only wraps the three providers; no dependency is resolved until get is
   * called.
   */
  public static Factory<StagedDeploymentManifestManager> create(Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    return new StagedDeploymentManifestManager_Factory(marketplaceDelegateProvider, ssnapMetricsHelperProvider, weblabDelegateProvider);
  }
}
