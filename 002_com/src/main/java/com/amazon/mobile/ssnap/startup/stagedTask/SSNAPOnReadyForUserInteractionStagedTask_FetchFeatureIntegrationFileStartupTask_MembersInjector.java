/*
 * Fills FetchFeatureIntegrationFileStartupTask's file manager, debug settings and debuggability
 * fields by calling each Provider's get during injection. All three are resolved eagerly, so
 * injecting the task obtains the file manager even on debug builds where the task later skips the
 * download. The static inject methods set single fields for callers that inject piecemeal.
 */
package com.amazon.mobile.ssnap.startup.stagedTask;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector implements MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask> {
  private final Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  // Only stores the providers; resolution waits for injectMembers or a static helper.
  public SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector(
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider,
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    this.mFeatureIntegrationFileManagerProvider = mFeatureIntegrationFileManagerProvider;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
  }

  public static MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask> create(
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider,
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    return new SSNAPOnReadyForUserInteractionStagedTask_FetchFeatureIntegrationFileStartupTask_MembersInjector(mFeatureIntegrationFileManagerProvider, mDebugSettingsProvider, mDebuggabilityProvider);
  }

  @Override
  public void injectMembers(
      SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask instance) {
    // A null instance throws NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Resolved in this order; if an earlier get throws, the later fields stay null.
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
    instance.mDebugSettings = mDebugSettingsProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  // Sets one field with no null check on the instance.
  public static void injectMFeatureIntegrationFileManager(
      SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask instance,
      Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider) {
    instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
  }

  public static void injectMDebugSettings(
      SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask instance,
      Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  public static void injectMDebuggability(
      SSNAPOnReadyForUserInteractionStagedTask.FetchFeatureIntegrationFileStartupTask instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }
}
