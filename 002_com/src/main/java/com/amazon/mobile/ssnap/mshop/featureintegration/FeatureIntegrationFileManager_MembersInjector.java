/*
 * Fills the injected fields of a FeatureIntegrationFileManager from six providers, for callers
 * that build the instance themselves and need its fields set afterwards. The constructor or create
 * only keeps the providers, and each injectMembers call then reads them. Four fields get an
 * instance from their provider at injection time. The MShopFeatureManager and WeblabRegistration
 * fields instead get a DoubleCheck lazy wrapper, which calls its provider on first use and keeps
 * that value.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class FeatureIntegrationFileManager_MembersInjector
    implements MembersInjector<FeatureIntegrationFileManager> {
  private final Provider<FileStore> mFeatureIntegFileStoreProvider;

  private final Provider<MShopFeatureManager> mMShopFeatureManagerProvider;

  private final Provider<WeblabRegistration> mWeblabRegistrationProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  /**
   * The providers are stored as given and not called, so nothing is resolved until injectMembers
   * runs.
   */
  public FeatureIntegrationFileManager_MembersInjector(
      Provider<FileStore> mFeatureIntegFileStoreProvider,
      Provider<MShopFeatureManager> mMShopFeatureManagerProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<DebugSettings> mDebugSettingsProvider) {
    this.mFeatureIntegFileStoreProvider = mFeatureIntegFileStoreProvider;
    this.mMShopFeatureManagerProvider = mMShopFeatureManagerProvider;
    this.mWeblabRegistrationProvider = mWeblabRegistrationProvider;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
  }

  public static MembersInjector<FeatureIntegrationFileManager> create(
      Provider<FileStore> mFeatureIntegFileStoreProvider,
      Provider<MShopFeatureManager> mMShopFeatureManagerProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<DebugSettings> mDebugSettingsProvider) {
    return new FeatureIntegrationFileManager_MembersInjector(mFeatureIntegFileStoreProvider,
        mMShopFeatureManagerProvider, mWeblabRegistrationProvider, mSsnapMetricsHelperProvider,
        mSsnapPlatformProvider, mDebugSettingsProvider);
  }

  @Override
  public void injectMembers(FeatureIntegrationFileManager instance) {
    // A null target is refused before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes a fresh get() from the provider, so whether two file managers share a
    // store depends on the provider's own scope.
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
    // Building MShopFeatureManager needs a file manager and reads its file during construction.
    // Wrapping it in a lazy holder puts that off until the file manager first uses the feature
    // manager.
    instance.mMShopFeatureManager = DoubleCheck.lazy(mMShopFeatureManagerProvider);
    instance.mWeblabRegistration = DoubleCheck.lazy(mWeblabRegistrationProvider);
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }
}
