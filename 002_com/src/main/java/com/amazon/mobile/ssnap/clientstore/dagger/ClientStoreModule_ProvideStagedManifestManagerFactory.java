/*
 * Supplies a StagedDeploymentManifestManager through
 * ClientStoreModule.provideStagedManifestManager, using only a marketplace delegate, a metrics
 * helper and a weblab delegate. Each get call reads the three providers in that order and calls
 * the module again, so nothing is cached here. A null from the module becomes a
 * NullPointerException. The manager it returns is the type
 * ClientStoreModule_ProvideManifestStoreFactory takes.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientStoreModule_ProvideStagedManifestManagerFactory implements Factory<StagedDeploymentManifestManager> {
  private final ClientStoreModule module;

  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  public ClientStoreModule_ProvideStagedManifestManagerFactory(
      ClientStoreModule module,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    this.module = module;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
  }

  @Override
  public StagedDeploymentManifestManager get() {
    // Marketplace, then metrics, then weblab. This is the constructor order and the module's
    // parameter order.
    return Preconditions.checkNotNull(
        module.provideStagedManifestManager(
            marketplaceDelegateProvider.get(),
            ssnapMetricsHelperProvider.get(),
            weblabDelegateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards to the constructor unchanged and checks nothing.
   */
  public static Factory<StagedDeploymentManifestManager> create(
      ClientStoreModule module,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    return new ClientStoreModule_ProvideStagedManifestManagerFactory(module, marketplaceDelegateProvider, ssnapMetricsHelperProvider, weblabDelegateProvider);
  }
}
