/*
 * Dagger factory for ConfigRequestTaskFactory: create wraps the client provider, and each get asks
 * that provider for a client and builds a task factory around it.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates a new ConfigRequestTaskFactory on every get(), with the client its provider gives then.
 */
public final class ConfigRequestTaskFactory_Factory implements Factory<ConfigRequestTaskFactory> {
  private final Provider<LocalizationConfigRequestClient> configRequestClientProvider;

  public ConfigRequestTaskFactory_Factory(Provider<LocalizationConfigRequestClient> configRequestClientProvider) {
    assert configRequestClientProvider != null;
    this.configRequestClientProvider = configRequestClientProvider;
  }

  @Override
  public ConfigRequestTaskFactory get() {
    // The client is fetched on each get, so every task factory, and each
    // LocalizationConfigRequestTask it later makes, uses the client the provider gave at that
    // time.
    return new ConfigRequestTaskFactory(configRequestClientProvider.get());
  }

  public static Factory<ConfigRequestTaskFactory> create(Provider<LocalizationConfigRequestClient> configRequestClientProvider) {
    return new ConfigRequestTaskFactory_Factory(configRequestClientProvider);
  }
}
