/*
 * Builds LocalizationActivityLifecycleCallbacks through its injectable constructor, taking app
 * information, the config request task factory and the config request client from three providers.
 * No instance is cached here: every get call asks each provider again and builds a new callbacks
 * object.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalizationActivityLifecycleCallbacks_Factory
    implements Factory<LocalizationActivityLifecycleCallbacks> {
  private final Provider<AppInformation> appInfoProvider;

  private final Provider<ConfigRequestTaskFactory> configRequestTaskFactoryProvider;

  private final Provider<LocalizationConfigRequestClient> configRequestClientProvider;

  public LocalizationActivityLifecycleCallbacks_Factory(
      Provider<AppInformation> appInfoProvider,
      Provider<ConfigRequestTaskFactory> configRequestTaskFactoryProvider,
      Provider<LocalizationConfigRequestClient> configRequestClientProvider) {
    // Like the checks below, this assert takes effect only when assertions are enabled.
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert configRequestTaskFactoryProvider != null;
    this.configRequestTaskFactoryProvider = configRequestTaskFactoryProvider;
    assert configRequestClientProvider != null;
    this.configRequestClientProvider = configRequestClientProvider;
  }

  @Override
  public LocalizationActivityLifecycleCallbacks get() {
    // Arguments are resolved in constructor parameter order; a provider that throws stops
    // construction before the later providers are asked.
    return new LocalizationActivityLifecycleCallbacks(
        appInfoProvider.get(),
        configRequestTaskFactoryProvider.get(),
        configRequestClientProvider.get());
  }

  /**
   * Returns the same result as calling the constructor with these providers.
   */
  public static Factory<LocalizationActivityLifecycleCallbacks> create(
      Provider<AppInformation> appInfoProvider,
      Provider<ConfigRequestTaskFactory> configRequestTaskFactoryProvider,
      Provider<LocalizationConfigRequestClient> configRequestClientProvider) {
    return new LocalizationActivityLifecycleCallbacks_Factory(
        appInfoProvider, configRequestTaskFactoryProvider, configRequestClientProvider);
  }
}
