/*
 * Supplies a FeatureStore to the dependency graph by calling ClientStoreModule.provideFeatureStore
 * with a marketplace delegate, a bundle store, a manifest store and a platform object. The
 * constructor only keeps the four providers. Each get call asks every provider for a value and
 * calls the module method again, so whether callers share one store depends on the providers and
 * the module, not on this class. A null from the module becomes a NullPointerException with a
 * fixed message.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientStoreModule_ProvideFeatureStoreFactory implements Factory<FeatureStore> {
  /**
   * The module object whose provideFeatureStore method does the real construction; get calls it on
   * this instance.
   */
  private final ClientStoreModule module;

  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<BundleStore> bundleStoreProvider;

  private final Provider<ManifestStore> manifestStoreProvider;

  private final Provider<ClientStorePlatform> clientStorePlatformProvider;

  public ClientStoreModule_ProvideFeatureStoreFactory(
      ClientStoreModule module,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<BundleStore> bundleStoreProvider,
      Provider<ManifestStore> manifestStoreProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    this.module = module;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.bundleStoreProvider = bundleStoreProvider;
    this.manifestStoreProvider = manifestStoreProvider;
    this.clientStorePlatformProvider = clientStorePlatformProvider;
  }

  @Override
  public FeatureStore get() {
    // Providers are read in parameter order: marketplace, bundle store, manifest store, platform.
    // If one of them throws, the later ones are not read and the module is never called.
    return Preconditions.checkNotNull(
        module.provideFeatureStore(
            marketplaceDelegateProvider.get(),
            bundleStoreProvider.get(),
            manifestStoreProvider.get(),
            clientStorePlatformProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor and checks nothing, so a null provider fails only when get
   * dereferences it.
   */
  public static Factory<FeatureStore> create(
      ClientStoreModule module,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<BundleStore> bundleStoreProvider,
      Provider<ManifestStore> manifestStoreProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    return new ClientStoreModule_ProvideFeatureStoreFactory(module, marketplaceDelegateProvider, bundleStoreProvider, manifestStoreProvider, clientStorePlatformProvider);
  }
}
