/*
 * Dependency-injection factory that builds a feature fetcher from a provider of feature stores and
 * a provider of manifest stores.
 */
package com.amazon.mobile.ssnap.clientstore.featurestore;

import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SsnapFeatureFetcher_Factory implements Factory<SsnapFeatureFetcher> {
  private final Provider<FeatureStore> featureStoreProvider;

  private final Provider<ManifestStore> manifestStoreProvider;

  public SsnapFeatureFetcher_Factory(
      Provider<FeatureStore> featureStoreProvider,
      Provider<ManifestStore> manifestStoreProvider) {
    this.featureStoreProvider = featureStoreProvider;
    this.manifestStoreProvider = manifestStoreProvider;
  }

  @Override
  public SsnapFeatureFetcher get() {
    // Asks both providers again on every call, so each call yields a new fetcher with whatever
    // stores the providers hand out.
    return new SsnapFeatureFetcher(
            featureStoreProvider.get(),
            manifestStoreProvider.get());
  }

  public static Factory<SsnapFeatureFetcher> create(
      Provider<FeatureStore> featureStoreProvider,
      Provider<ManifestStore> manifestStoreProvider) {
    // Static entry point that wraps the providers without asking them for anything yet.
    return new SsnapFeatureFetcher_Factory(featureStoreProvider, manifestStoreProvider);
  }
}
