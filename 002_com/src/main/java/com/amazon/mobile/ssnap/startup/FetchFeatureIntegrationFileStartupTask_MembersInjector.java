/*
 * Fills the three fields that FetchFeatureIntegrationFileStartupTask reads in applyTimed: the file
 * manager, the debug settings and the debuggability check. The providers are held from
 * construction, and injectMembers calls each one once, in field order. Nothing is lazy, so all
 * three objects exist before the task decides whether to download.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FetchFeatureIntegrationFileStartupTask_MembersInjector implements MembersInjector<FetchFeatureIntegrationFileStartupTask> {
  private final Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  /**
   * The constructor only stores the providers; it calls none of them.
   */
  public FetchFeatureIntegrationFileStartupTask_MembersInjector(
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider,
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    this.mFeatureIntegrationFileManagerProvider = mFeatureIntegrationFileManagerProvider;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
  }

  public static MembersInjector<FetchFeatureIntegrationFileStartupTask> create(
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider,
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    return new FetchFeatureIntegrationFileStartupTask_MembersInjector(mFeatureIntegrationFileManagerProvider, mDebugSettingsProvider, mDebuggabilityProvider);
  }

  @Override
  public void injectMembers(FetchFeatureIntegrationFileStartupTask instance) {
    // Null instances fail fast with a NullPointerException, and because the check comes first, no
    // provider is called for them.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
    instance.mDebugSettings = mDebugSettingsProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
  }
}
