/*
 * Fills the Debuggability, SsnapMetricsHelper and Availability fields of a
 * StartupTasksRegistration from providers fixed at construction. Each injectMembers call asks
 * every provider for a value right away, so three get() calls happen per instance. A provider that
 * throws leaves the fields after it unset.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Availability;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartupTasksRegistration_MembersInjector implements MembersInjector<StartupTasksRegistration> {
  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  private final Provider<Availability> mAvailabilityProvider;

  public StartupTasksRegistration_MembersInjector(
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<Availability> mAvailabilityProvider) {
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    this.mAvailabilityProvider = mAvailabilityProvider;
  }

  /**
   * Same as calling the constructor, and because the three parameter types differ, a swapped
   * argument fails to compile.
   */
  public static MembersInjector<StartupTasksRegistration> create(
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<Availability> mAvailabilityProvider) {
    return new StartupTasksRegistration_MembersInjector(mDebuggabilityProvider, mSsnapMetricsHelperProvider, mAvailabilityProvider);
  }

  @Override
  public void injectMembers(StartupTasksRegistration instance) {
    // A null instance is rejected before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    instance.mAvailability = mAvailabilityProvider.get();
  }
}
