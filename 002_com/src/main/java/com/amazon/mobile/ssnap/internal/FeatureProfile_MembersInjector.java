/*
 * Sets the three injectable fields of FeatureProfile (debug settings, availability, metrics
 * helper) from providers, implementing Dagger's MembersInjector. The constructor or create keeps
 * one provider per field; injectMembers then calls get() on each provider and writes the value
 * straight into the package-private field, and each static inject method does the same for a
 * single field.
 */
package com.amazon.mobile.ssnap.internal;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Availability;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeatureProfile_MembersInjector implements MembersInjector<FeatureProfile> {
  private final Provider<DebugSettings> mDebugSettingsProvider;

  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  public FeatureProfile_MembersInjector(
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<Availability> mAvailabilityProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException when get() is called on it.
    assert mDebugSettingsProvider != null;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
    assert mAvailabilityProvider != null;
    this.mAvailabilityProvider = mAvailabilityProvider;
    assert mMetricsHelperProvider != null;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
  }

  public static MembersInjector<FeatureProfile> create(
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<Availability> mAvailabilityProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    return new FeatureProfile_MembersInjector(
        mDebugSettingsProvider, mAvailabilityProvider, mMetricsHelperProvider);
  }

  @Override
  public void injectMembers(FeatureProfile instance) {
    // Rejects a null target with an explicit message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks the provider again, so whether two profiles share one instance depends on
    // how the provider is bound.
    instance.mDebugSettings = mDebugSettingsProvider.get();
    instance.mAvailability = mAvailabilityProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  /**
   * Lets a caller set only this field from a provider without building an injector; the instance
   * must not be null.
   */
  public static void injectMDebugSettings(
      FeatureProfile instance, Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  public static void injectMAvailability(
      FeatureProfile instance, Provider<Availability> mAvailabilityProvider) {
    instance.mAvailability = mAvailabilityProvider.get();
  }

  public static void injectMMetricsHelper(
      FeatureProfile instance, Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }
}
