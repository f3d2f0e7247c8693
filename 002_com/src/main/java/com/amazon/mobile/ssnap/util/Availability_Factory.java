/*
 * Builds Availability objects for Dagger from three providers. Each get call asks every provider
 * for a value and passes the application, metrics helper and platform, in that order, to the
 * Availability constructor. create is a static alternative to the constructor.
 */
package com.amazon.mobile.ssnap.util;

import android.app.Application;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Availability_Factory implements Factory<Availability> {
  private final Provider<Application> applicationProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<SsnapPlatform> ssnapPlatformProvider;

  public Availability_Factory(
      Provider<Application> applicationProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider) {
    this.applicationProvider = applicationProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.ssnapPlatformProvider = ssnapPlatformProvider;
  }

  @Override
  public Availability get() {
    // Nothing is cached, so two get calls yield two distinct Availability instances built from
    // fresh provider results.
    return new Availability(
        applicationProvider.get(), ssnapMetricsHelperProvider.get(), ssnapPlatformProvider.get());
  }

  public static Factory<Availability> create(
      Provider<Application> applicationProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider) {
    return new Availability_Factory(
        applicationProvider, ssnapMetricsHelperProvider, ssnapPlatformProvider);
  }
}
