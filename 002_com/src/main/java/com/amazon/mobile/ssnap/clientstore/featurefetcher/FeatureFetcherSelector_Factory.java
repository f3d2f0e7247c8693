package com.amazon.mobile.ssnap.clientstore.featurefetcher;

import com.amazon.mobile.ssnap.clientstore.abs.AbsDebugFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.abs.AbsFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featurestore.SsnapFeatureFetcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureFetcherSelector_Factory implements Factory<FeatureFetcherSelector> {
  private final Provider<SsnapFeatureFetcher> ssnapFeatureFetcherProvider;

  private final Provider<AbsFeatureFetcher> absFeatureFetcherProvider;

  private final Provider<AbsDebugFeatureFetcher> absDebugFeatureFetcherProvider;

  /**
   * Read once per get, so each selector keeps the hooks it was built with.
   */
  private final Provider<DeveloperHooks> developerHooksProvider;

  public FeatureFetcherSelector_Factory(
      Provider<SsnapFeatureFetcher> ssnapFeatureFetcherProvider,
      Provider<AbsFeatureFetcher> absFeatureFetcherProvider,
      Provider<AbsDebugFeatureFetcher> absDebugFeatureFetcherProvider,
      Provider<DeveloperHooks> developerHooksProvider) {
    this.ssnapFeatureFetcherProvider = ssnapFeatureFetcherProvider;
    this.absFeatureFetcherProvider = absFeatureFetcherProvider;
    this.absDebugFeatureFetcherProvider = absDebugFeatureFetcherProvider;
    this.developerHooksProvider = developerHooksProvider;
  }

  @Override
  public FeatureFetcherSelector get() {
    // Providers are read in constructor order, and one that throws stops the selector from being
    // built.
    return new FeatureFetcherSelector(
            ssnapFeatureFetcherProvider.get(),
            absFeatureFetcherProvider.get(),
            absDebugFeatureFetcherProvider.get(),
            developerHooksProvider.get());
  }

  /**
   * Forwards to the constructor in the same order and checks nothing.
   */
  public static Factory<FeatureFetcherSelector> create(
      Provider<SsnapFeatureFetcher> ssnapFeatureFetcherProvider,
      Provider<AbsFeatureFetcher> absFeatureFetcherProvider,
      Provider<AbsDebugFeatureFetcher> absDebugFeatureFetcherProvider,
      Provider<DeveloperHooks> developerHooksProvider) {
    return new FeatureFetcherSelector_Factory(ssnapFeatureFetcherProvider, absFeatureFetcherProvider, absDebugFeatureFetcherProvider, developerHooksProvider);
  }
}
