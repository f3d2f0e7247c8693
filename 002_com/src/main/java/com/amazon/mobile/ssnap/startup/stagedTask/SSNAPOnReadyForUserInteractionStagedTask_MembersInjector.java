/*
 * Sets the single SsnapMetricsHelper field of SSNAPOnReadyForUserInteractionStagedTask from its
 * Provider; apply needs it before logging any timer.
 */
package com.amazon.mobile.ssnap.startup.stagedTask;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SSNAPOnReadyForUserInteractionStagedTask_MembersInjector implements MembersInjector<SSNAPOnReadyForUserInteractionStagedTask> {
  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  public SSNAPOnReadyForUserInteractionStagedTask_MembersInjector(
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
  }

  public static MembersInjector<SSNAPOnReadyForUserInteractionStagedTask> create(
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    return new SSNAPOnReadyForUserInteractionStagedTask_MembersInjector(mSsnapMetricsHelperProvider);
  }

  @Override
  public void injectMembers(SSNAPOnReadyForUserInteractionStagedTask instance) {
    // Null instances are rejected before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Resolved eagerly; each injection calls the provider's get once.
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  // Same assignment as injectMembers, without the null check.
  public static void injectMSsnapMetricsHelper(
      SSNAPOnReadyForUserInteractionStagedTask instance,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }
}
