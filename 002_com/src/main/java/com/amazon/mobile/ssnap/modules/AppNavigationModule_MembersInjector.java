/*
 * Dagger members injector for AppNavigationModule's three package-visible fields:
 * featureInstanceManager, mMetricsHelper and launchManager. It keeps one Provider per field from
 * construction, and injectMembers calls each provider's get() once per instance, in that field
 * order. The static inject helpers set a single field from a given provider, so one dependency can
 * be assigned without touching the other two.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.internal.FeatureInstanceManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class AppNavigationModule_MembersInjector implements MembersInjector<AppNavigationModule> {
  private final Provider<FeatureInstanceManager> featureInstanceManagerProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  private final Provider<LaunchManager> launchManagerProvider;

  public AppNavigationModule_MembersInjector(
      Provider<FeatureInstanceManager> featureInstanceManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<LaunchManager> launchManagerProvider) {
    this.featureInstanceManagerProvider = featureInstanceManagerProvider;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
    this.launchManagerProvider = launchManagerProvider;
  }

  public static MembersInjector<AppNavigationModule> create(
      Provider<FeatureInstanceManager> featureInstanceManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<LaunchManager> launchManagerProvider) {
    return new AppNavigationModule_MembersInjector(
        featureInstanceManagerProvider, mMetricsHelperProvider, launchManagerProvider);
  }

  @Override
  public void injectMembers(AppNavigationModule instance) {
    // A null instance fails here before any of the three fields is written.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // A fresh get() per field per call means sharing across modules depends on each provider's
    // scope.
    instance.featureInstanceManager = featureInstanceManagerProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
    instance.launchManager = launchManagerProvider.get();
  }

  /**
   * Sets only featureInstanceManager, calling get() on the given provider rather than the stored
   * one.
   */
  public static void injectFeatureInstanceManager(AppNavigationModule instance,
      Provider<FeatureInstanceManager> featureInstanceManagerProvider) {
    instance.featureInstanceManager = featureInstanceManagerProvider.get();
  }

  /**
   * Sets only mMetricsHelper from the provider passed in, leaving the other fields as they are.
   */
  public static void injectMMetricsHelper(AppNavigationModule instance,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  /**
   * Sets only launchManager from the provider passed in; the instance must be non-null, as no null
   * check is made here.
   */
  public static void injectLaunchManager(AppNavigationModule instance,
      Provider<LaunchManager> launchManagerProvider) {
    instance.launchManager = launchManagerProvider.get();
  }
}
