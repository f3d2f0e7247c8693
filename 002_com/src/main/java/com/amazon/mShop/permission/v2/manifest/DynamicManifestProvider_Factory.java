/*
 * Dagger factory for DynamicManifestProvider. Each get asks the three providers for fresh values
 * and passes them to the injected constructor, so every call builds a new provider object. The
 * factory keeps no instance itself, so any single-instance behaviour must come from wherever it is
 * used.
 */
package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicManifestProvider_Factory implements Factory<DynamicManifestProvider> {
  private final Provider<RuntimeConfigService> runtimeConfigProvider;

  private final Provider<InputStreamManifestReader> readerProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public DynamicManifestProvider_Factory(Provider<RuntimeConfigService> runtimeConfigProvider, Provider<InputStreamManifestReader> readerProvider, Provider<EventLogger> eventLoggerProvider) {
    this.runtimeConfigProvider = runtimeConfigProvider;
    this.readerProvider = readerProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public DynamicManifestProvider get() {
    // Arguments are passed in the constructor's order: runtime config, reader, event logger.
    return new DynamicManifestProvider(runtimeConfigProvider.get(), readerProvider.get(), eventLoggerProvider.get());
  }

  public static Factory<DynamicManifestProvider> create(Provider<RuntimeConfigService> runtimeConfigProvider, Provider<InputStreamManifestReader> readerProvider, Provider<EventLogger> eventLoggerProvider) {
    return new DynamicManifestProvider_Factory(runtimeConfigProvider, readerProvider, eventLoggerProvider);
  }
}
