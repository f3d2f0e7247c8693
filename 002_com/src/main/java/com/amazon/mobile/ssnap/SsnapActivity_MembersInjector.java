/*
 * Dagger members injector that fills SsnapActivity's launch-manager and metrics-helper fields from
 * the two providers given at construction. injectMembers rejects a null activity and then sets
 * both fields. The static inject methods each set one field from a provider the caller passes in,
 * with no null check on the activity.
 */
package com.amazon.mobile.ssnap;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapActivity_MembersInjector implements MembersInjector<SsnapActivity> {
  private final Provider<LaunchManager> mLaunchManagerProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  public SsnapActivity_MembersInjector(
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later at get().
    assert mLaunchManagerProvider != null;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
    assert mMetricsHelperProvider != null;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
  }

  public static MembersInjector<SsnapActivity> create(
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {  
      return new SsnapActivity_MembersInjector(mLaunchManagerProvider, mMetricsHelperProvider);
  }

  @Override
  public void injectMembers(SsnapActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether activities share an instance depends on the
    // provider's scope.
    instance.mLaunchManager = mLaunchManagerProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  public static void injectMLaunchManager(
      SsnapActivity instance, Provider<LaunchManager> mLaunchManagerProvider) {
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  public static void injectMMetricsHelper(
      SsnapActivity instance, Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }
}
