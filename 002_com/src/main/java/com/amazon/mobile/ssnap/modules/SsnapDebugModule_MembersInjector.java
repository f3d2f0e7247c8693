/*
 * Fills the seven injected fields of SsnapDebugModule from Dagger Providers. The constructor
 * stores one Provider for each field, and injectMembers calls get on each one and assigns the
 * result straight to the matching field. create is a static factory with the same parameters as
 * the constructor. The static inject methods each set one field from a given provider and leave
 * the others as they are. The fields are assigned directly, which works because they are
 * package-private and in the same package.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapDebugModule_MembersInjector implements MembersInjector<SsnapDebugModule> {
  /**
   * Each field holds the provider for the SsnapDebugModule field of the same name.
   */
  private final Provider<CoreManager> mCoreManagerProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  private final Provider<DebugUtils> mDebugUtilsProvider;

  private final Provider<LaunchManager> mLaunchManagerProvider;

  private final Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider;

  private final Provider<PrefetchManagerImpl> prefetchManagerProvider;

  public SsnapDebugModule_MembersInjector(Provider<CoreManager> mCoreManagerProvider, Provider<SsnapMetricsHelper> mMetricsHelperProvider, Provider<DebugSettings> mDebugSettingsProvider, Provider<DebugUtils> mDebugUtilsProvider, Provider<LaunchManager> mLaunchManagerProvider, Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider, Provider<PrefetchManagerImpl> prefetchManagerProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // only fails at its first get call.
    assert mCoreManagerProvider != null;
    this.mCoreManagerProvider = mCoreManagerProvider;
    assert mMetricsHelperProvider != null;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
    assert mDebugSettingsProvider != null;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
    assert mDebugUtilsProvider != null;
    this.mDebugUtilsProvider = mDebugUtilsProvider;
    assert mLaunchManagerProvider != null;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
    assert mFeatureIntegrationFileManagerProvider != null;
    this.mFeatureIntegrationFileManagerProvider = mFeatureIntegrationFileManagerProvider;
    assert prefetchManagerProvider != null;
    this.prefetchManagerProvider = prefetchManagerProvider;
  }

  /**
   * Passes its arguments to the constructor in the same order.
   */
  public static MembersInjector<SsnapDebugModule> create(Provider<CoreManager> mCoreManagerProvider, Provider<SsnapMetricsHelper> mMetricsHelperProvider, Provider<DebugSettings> mDebugSettingsProvider, Provider<DebugUtils> mDebugUtilsProvider, Provider<LaunchManager> mLaunchManagerProvider, Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider, Provider<PrefetchManagerImpl> prefetchManagerProvider) {  
    return new SsnapDebugModule_MembersInjector(mCoreManagerProvider, mMetricsHelperProvider, mDebugSettingsProvider, mDebugUtilsProvider, mLaunchManagerProvider, mFeatureIntegrationFileManagerProvider, prefetchManagerProvider);
  }

  @Override
  public void injectMembers(SsnapDebugModule instance) {
    // A null target is rejected with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get is called once per injection. Whether it returns a shared or a new
    // object depends on that provider.
    instance.mCoreManager = mCoreManagerProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
    instance.mDebugSettings = mDebugSettingsProvider.get();
    instance.mDebugUtils = mDebugUtilsProvider.get();
    instance.mLaunchManager = mLaunchManagerProvider.get();
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
    instance.prefetchManager = prefetchManagerProvider.get();
  }

  /**
   * Sets a single field. Unlike injectMembers, it does not check for null, so a null instance
   * fails when the field is written.
   */
  public static void injectMCoreManager(SsnapDebugModule instance, Provider<CoreManager> mCoreManagerProvider) {
    instance.mCoreManager = mCoreManagerProvider.get();
  }

  public static void injectMMetricsHelper(SsnapDebugModule instance, Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  public static void injectMDebugSettings(SsnapDebugModule instance, Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  public static void injectMDebugUtils(SsnapDebugModule instance, Provider<DebugUtils> mDebugUtilsProvider) {
    instance.mDebugUtils = mDebugUtilsProvider.get();
  }

  public static void injectMLaunchManager(SsnapDebugModule instance, Provider<LaunchManager> mLaunchManagerProvider) {
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  public static void injectMFeatureIntegrationFileManager(SsnapDebugModule instance, Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider) {
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
  }

  public static void injectPrefetchManager(SsnapDebugModule instance, Provider<PrefetchManagerImpl> prefetchManagerProvider) {
    instance.prefetchManager = prefetchManagerProvider.get();
  }
}
