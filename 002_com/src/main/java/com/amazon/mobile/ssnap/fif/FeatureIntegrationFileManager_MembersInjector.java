/*
 * Fills the injectable fields of an existing FeatureIntegrationFileManager from five providers.
 * The file store, metrics helper and platform are resolved at once during injectMembers, while the
 * FeatureManager and WeblabRegistration fields receive DoubleCheck.lazy wrappers that resolve
 * their providers only when first read. The fields are assigned directly, so they have to be
 * accessible from this class.
 */
package com.amazon.mobile.ssnap.fif;

import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.internal.FeatureManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class FeatureIntegrationFileManager_MembersInjector
    implements MembersInjector<FeatureIntegrationFileManager> {
  private final Provider<FileStore> mFeatureIntegFileStoreProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<WeblabRegistration> mWeblabRegistrationProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  public FeatureIntegrationFileManager_MembersInjector(
      Provider<FileStore> mFeatureIntegFileStoreProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    this.mFeatureIntegFileStoreProvider = mFeatureIntegFileStoreProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mWeblabRegistrationProvider = mWeblabRegistrationProvider;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
  }

  public static MembersInjector<FeatureIntegrationFileManager> create(
      Provider<FileStore> mFeatureIntegFileStoreProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    return new FeatureIntegrationFileManager_MembersInjector(mFeatureIntegFileStoreProvider,
        mFeatureManagerProvider, mWeblabRegistrationProvider, mSsnapMetricsHelperProvider,
        mSsnapPlatformProvider);
  }

  @Override
  public void injectMembers(FeatureIntegrationFileManager instance) {
    // A null instance fails fast, before any provider is called, so no dependency is resolved
    // needlessly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Resolved immediately: if any eager provider here throws, the instance keeps only the fields
    // assigned before it.
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
    // DoubleCheck.lazy memoizes: the provider runs on the first Lazy.get, and every later get on
    // the same wrapper returns that first value; each injectMembers call makes a new wrapper.
    instance.mFeatureManager = DoubleCheck.lazy(mFeatureManagerProvider);
    instance.mWeblabRegistration = DoubleCheck.lazy(mWeblabRegistrationProvider);
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }
}
