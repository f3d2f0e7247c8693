/*
 * Supplies a ReactInstanceManagerFactory by resolving eight providers and passing their values to
 * SsnapModule.provideReactInstanceManagerFactory. The constructor and create only store the module
 * and the providers, so nothing is built until get. Each get resolves every provider once, in the
 * order of the module method's parameters: debug settings, debuggability, feature manager, client
 * store, metrics helper, availability, platform and OkHttp client factory. A null from the module
 * makes get throw NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideReactInstanceManagerFactoryFactory
    implements Factory<ReactInstanceManagerFactory> {
  private final SsnapModule module;

  private final Provider<DebugSettings> debugSettingsProvider;

  private final Provider<Debuggability> debuggabilityProvider;

  private final Provider<MShopFeatureManager> mShopFeatureManagerProvider;

  private final Provider<ClientStore> clientStoreProvider;

  /**
   * Its type is SsnapMetricsHelper, and it feeds the fifth parameter of the module method.
   */
  private final Provider<SsnapMetricsHelper> dcmMetricsHelperProvider;

  private final Provider<Availability> availabilityProvider;

  private final Provider<SsnapPlatform> platformProvider;

  private final Provider<MShopReactOkHttpClientFactory> mShopReactOkHttpClientFactoryProvider;

  public SsnapModule_ProvideReactInstanceManagerFactoryFactory(
      SsnapModule module,
      Provider<DebugSettings> debugSettingsProvider,
      Provider<Debuggability> debuggabilityProvider,
      Provider<MShopFeatureManager> mShopFeatureManagerProvider,
      Provider<ClientStore> clientStoreProvider,
      Provider<SsnapMetricsHelper> dcmMetricsHelperProvider,
      Provider<Availability> availabilityProvider,
      Provider<SsnapPlatform> platformProvider,
      Provider<MShopReactOkHttpClientFactory> mShopReactOkHttpClientFactoryProvider) {
    // Only references are stored; no provider is called during construction.
    this.module = module;
    this.debugSettingsProvider = debugSettingsProvider;
    this.debuggabilityProvider = debuggabilityProvider;
    this.mShopFeatureManagerProvider = mShopFeatureManagerProvider;
    this.clientStoreProvider = clientStoreProvider;
    this.dcmMetricsHelperProvider = dcmMetricsHelperProvider;
    this.availabilityProvider = availabilityProvider;
    this.platformProvider = platformProvider;
    this.mShopReactOkHttpClientFactoryProvider = mShopReactOkHttpClientFactoryProvider;
  }

  @Override
  public ReactInstanceManagerFactory get() {
    // All eight providers are called before the module runs, so a provider that throws here stops
    // get before the module is reached, and the providers after it are not called.
    return Preconditions.checkNotNull(
        module.provideReactInstanceManagerFactory(debugSettingsProvider.get(),
            debuggabilityProvider.get(),
            mShopFeatureManagerProvider.get(),
            clientStoreProvider.get(),
            dcmMetricsHelperProvider.get(),
            availabilityProvider.get(),
            platformProvider.get(),
            mShopReactOkHttpClientFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Mirrors the constructor; because all eight provider types differ, a mixed-up argument order
   * fails to compile rather than wiring the wrong dependency.
   */
  public static Factory<ReactInstanceManagerFactory> create(
      SsnapModule module,
      Provider<DebugSettings> debugSettingsProvider,
      Provider<Debuggability> debuggabilityProvider,
      Provider<MShopFeatureManager> mShopFeatureManagerProvider,
      Provider<ClientStore> clientStoreProvider,
      Provider<SsnapMetricsHelper> dcmMetricsHelperProvider,
      Provider<Availability> availabilityProvider,
      Provider<SsnapPlatform> platformProvider,
      Provider<MShopReactOkHttpClientFactory> mShopReactOkHttpClientFactoryProvider) {
    return new SsnapModule_ProvideReactInstanceManagerFactoryFactory(module, debugSettingsProvider, debuggabilityProvider, mShopFeatureManagerProvider, clientStoreProvider, dcmMetricsHelperProvider, availabilityProvider, platformProvider, mShopReactOkHttpClientFactoryProvider);
  }
}
