/*
 * Creates a LocationServiceMetricLogger for Dagger from the Application supplied by its provider,
 * which is only queried when get runs.
 */
package com.amazon.mobile.location.metrics;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationServiceMetricLogger_Factory implements Factory<LocationServiceMetricLogger> {
  private final Provider<Application> applicationProvider;

  public LocationServiceMetricLogger_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * Builds a new logger on each call, so any reuse depends on the scope the component applies.
   */
  @Override
  public LocationServiceMetricLogger get() {
    return new LocationServiceMetricLogger(applicationProvider.get());
  }

  public static Factory<LocationServiceMetricLogger> create(Provider<Application> applicationProvider) {
    return new LocationServiceMetricLogger_Factory(applicationProvider);
  }
}
