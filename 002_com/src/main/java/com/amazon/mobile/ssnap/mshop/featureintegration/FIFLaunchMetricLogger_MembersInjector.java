/*
 * Injects FIFLaunchMetricLogger's three dependencies, the Application, the
 * FeatureIntegrationFileManager and the SsnapMetricsHelper, by assigning its fields directly. This
 * means those fields must be visible to this package. injectMembers sets all three in a fixed
 * order and takes a fresh value from each provider on every call. The static inject methods each
 * set a single field from a caller-supplied provider.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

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
    // These asserts fire only when assertions are enabled; otherwise a null provider surfaces
    // later as a NullPointerException in injectMembers.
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
    // An explicit check gives a clear message instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() is called per injection, so whether instances are shared depends on
    // how the provider is scoped.
    instance.mApplication = mApplicationProvider.get();
    instance.mFIFManager = mFIFManagerProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check instance for null.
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
