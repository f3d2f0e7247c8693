/*
 * Fills the six dependency fields of FeatureIntegrationFileManager from Dagger providers. The
 * constructor keeps one provider per field; injectMembers then calls get() on each and writes the
 * result into the matching package-visible field, while the static inject methods do the same for
 * a single field. The manager reads mApplication, mSsnapPlatform, mAppInfo and mSsnapMetricsHelper
 * while building its snapshot in its own constructor, so every field must be set before that
 * point.
 */
package com.amazon.mobile.ssnap.weblab;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeatureIntegrationFileManager_MembersInjector
    implements MembersInjector<FeatureIntegrationFileManager> {
  /**
   * Providers are stored rather than instances, so each injection asks for a value again; whether
   * two managers share an object depends on each provider's scope.
   */
  private final Provider<ApplicationInformation> mAppInfoProvider;
  private final Provider<Application> mApplicationProvider;
  private final Provider<Debuggability> mDebuggabilityProvider;
  private final Provider<SsnapPlatform> mSsnapPlatformProvider;
  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;
  private final Provider<FileStore> mFeatureIntegFileStoreProvider;

  public FeatureIntegrationFileManager_MembersInjector(
      Provider<ApplicationInformation> mAppInfoProvider,
      Provider<Application> mApplicationProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<FileStore> mFeatureIntegFileStoreProvider) {  
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, at the first get() call.
    assert mAppInfoProvider != null;
    this.mAppInfoProvider = mAppInfoProvider;
    assert mApplicationProvider != null;
    this.mApplicationProvider = mApplicationProvider;
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    assert mSsnapPlatformProvider != null;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
    assert mSsnapMetricsHelperProvider != null;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    assert mFeatureIntegFileStoreProvider != null;
    this.mFeatureIntegFileStoreProvider = mFeatureIntegFileStoreProvider;
  }

  /**
   * Forwards the six providers in the same order as the constructor, so swapping two arguments of
   * the same type would go unnoticed.
   */
  public static MembersInjector<FeatureIntegrationFileManager> create(
      Provider<ApplicationInformation> mAppInfoProvider,
      Provider<Application> mApplicationProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<FileStore> mFeatureIntegFileStoreProvider) {
    return new FeatureIntegrationFileManager_MembersInjector(mAppInfoProvider,
        mApplicationProvider,
        mDebuggabilityProvider,
        mSsnapPlatformProvider,
        mSsnapMetricsHelperProvider,
        mFeatureIntegFileStoreProvider);
  }

  @Override
  public void injectMembers(FeatureIntegrationFileManager instance) {
    // The explicit check gives a clear message instead of failing at the first field write below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppInfo = mAppInfoProvider.get();
    instance.mApplication = mApplicationProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field methods do not check instance, so a null instance
   * throws NullPointerException at the assignment.
   */
  public static void injectMAppInfo(FeatureIntegrationFileManager instance,
      Provider<ApplicationInformation> mAppInfoProvider) {
    instance.mAppInfo = mAppInfoProvider.get();
  }

  public static void injectMApplication(FeatureIntegrationFileManager instance,
      Provider<Application> mApplicationProvider) {
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMDebuggability(FeatureIntegrationFileManager instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMSsnapPlatform(FeatureIntegrationFileManager instance,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }

  public static void injectMSsnapMetricsHelper(FeatureIntegrationFileManager instance,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  /**
   * The manager's field carries the "FeatureIntegFileStore" name qualifier, so this provider must
   * supply that FileStore, which the manager uses for its remote fetch of the file.
   */
  public static void injectMFeatureIntegFileStore(FeatureIntegrationFileManager instance,
      Provider<FileStore> mFeatureIntegFileStoreProvider) {
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
  }
}
