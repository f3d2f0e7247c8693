/*
 * Dagger factory that builds a new InputStreamManifestReader on every get, using the event logger
 * from its provider, and keeps no instance of its own.
 */
package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.metrics.EventLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputStreamManifestReader_Factory implements Factory<InputStreamManifestReader> {
  private final Provider<EventLogger> eventLoggerProvider;

  public InputStreamManifestReader_Factory(Provider<EventLogger> eventLoggerProvider) {
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public InputStreamManifestReader get() {
    return new InputStreamManifestReader(eventLoggerProvider.get());
  }

  public static Factory<InputStreamManifestReader> create(Provider<EventLogger> eventLoggerProvider) {
    return new InputStreamManifestReader_Factory(eventLoggerProvider);
  }
}
