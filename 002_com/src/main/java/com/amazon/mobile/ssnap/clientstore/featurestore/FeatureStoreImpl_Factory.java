/*
 * Lets Dagger build FeatureStoreImpl: it holds one Provider per constructor dependency and, on
 * each get(), pulls a value from every provider and passes them to the injected constructor in its
 * parameter order.
 */
package com.amazon.mobile.ssnap.clientstore.featurestore;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureStoreImpl_Factory implements Factory<FeatureStoreImpl> {
  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<BundleStore> bundleStoreProvider;

  private final Provider<ManifestStore> manifestStoreProvider;

  private final Provider<ClientStorePlatform> clientStorePlatformProvider;

  public FeatureStoreImpl_Factory(
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<BundleStore> bundleStoreProvider,
      Provider<ManifestStore> manifestStoreProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    // These null checks only run when Java assertions are enabled; without them a null provider
    // surfaces as a NullPointerException on the first get().
    assert marketplaceDelegateProvider != null;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    assert bundleStoreProvider != null;
    this.bundleStoreProvider = bundleStoreProvider;
    assert manifestStoreProvider != null;
    this.manifestStoreProvider = manifestStoreProvider;
    assert clientStorePlatformProvider != null;
    this.clientStorePlatformProvider = clientStorePlatformProvider;
  }

  @Override
  public FeatureStoreImpl get() {
    // A new store is built per call, fetching the dependencies afresh each time, in the order
    // marketplace, bundle store, manifest store, platform, which must match the constructor's
    // signature.
    return new FeatureStoreImpl(
        marketplaceDelegateProvider.get(),
        bundleStoreProvider.get(),
        manifestStoreProvider.get(),
        clientStorePlatformProvider.get());
  }

  /**
   * Static shorthand for the constructor, returning the factory under its Factory interface.
   */
  public static Factory<FeatureStoreImpl> create(
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<BundleStore> bundleStoreProvider,
      Provider<ManifestStore> manifestStoreProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    return new FeatureStoreImpl_Factory(
        marketplaceDelegateProvider,
        bundleStoreProvider,
        manifestStoreProvider,
        clientStorePlatformProvider);
  }
}
