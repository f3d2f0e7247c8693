/*
 * Fills the three injectable fields of a FIFLaunchMetricLogger from providers held since
 * construction, following Dagger's MembersInjector contract. create is the factory entry point.
 * injectMembers asks each provider for a value on every call, so any scoping comes from the
 * providers themselves. The static inject methods set one field from a caller-supplied provider
 * without needing an injector instance.
 */
package com.amazon.mobile.ssnap.fif;

import android.app.Application;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FIFLaunchMetricLogger_MembersInjector implements MembersInjector<FIFLaunchMetricLogger> {
  private final Provider<Application> mApplicationProvider;
  private final Provider<FeatureIntegrationFileManager> mFIFManagerProvider;
  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  public FIFLaunchMetricLogger_MembersInjector(Provider<Application> mApplicationProvider,
      Provider<FeatureIntegrationFileManager> mFIFManagerProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {  
    // These asserts only run when assertions are enabled, so otherwise a null provider fails
    // later, at get() inside injectMembers.
    assert mApplicationProvider != null;
    this.mApplicationProvider = mApplicationProvider;
    assert mFIFManagerProvider != null;
    this.mFIFManagerProvider = mFIFManagerProvider;
    assert mSsnapMetricsHelperProvider != null;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
  }

  public static MembersInjector<FIFLaunchMetricLogger> create(Provider<Application> mApplicationProvider,
      Provider<FeatureIntegrationFileManager> mFIFManagerProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {  
      return new FIFLaunchMetricLogger_MembersInjector(mApplicationProvider, mFIFManagerProvider, mSsnapMetricsHelperProvider);
  }

  @Override
  public void injectMembers(FIFLaunchMetricLogger instance) {
    // A null instance is rejected up front with a clear message instead of failing on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApplication = mApplicationProvider.get();
    instance.mFIFManager = mFIFManagerProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  /**
   * Unlike injectMembers, these setters do no null check, so a null instance throws
   * NullPointerException on assignment.
   */
  public static void injectMApplication(FIFLaunchMetricLogger instance, Provider<Application> mApplicationProvider) {
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMFIFManager(FIFLaunchMetricLogger instance, Provider<FeatureIntegrationFileManager> mFIFManagerProvider) {
    instance.mFIFManager = mFIFManagerProvider.get();
  }

  public static void injectMSsnapMetricsHelper(FIFLaunchMetricLogger instance, Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }
}
