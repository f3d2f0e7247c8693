/*
 * Supplies the SsnapFeatureLifecycleListener by passing a Debuggability and a
 * MarketplaceResources, each taken from its provider, to
 * SsnapModule.provideSsnapFeatureLifecycleListener. The providers are stored at construction and
 * resolved on each get, Debuggability first, and the module's result is returned after a null
 * check that throws NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideSsnapFeatureLifecycleListenerFactory
    implements Factory<SsnapFeatureLifecycleListener> {
  private final SsnapModule module;

  private final Provider<Debuggability> debuggabilityProvider;

  private final Provider<MarketplaceResources> marketplaceResourcesProvider;

  public SsnapModule_ProvideSsnapFeatureLifecycleListenerFactory(
      SsnapModule module,
      Provider<Debuggability> debuggabilityProvider,
      Provider<MarketplaceResources> marketplaceResourcesProvider) {
    this.module = module;
    this.debuggabilityProvider = debuggabilityProvider;
    this.marketplaceResourcesProvider = marketplaceResourcesProvider;
  }

  @Override
  public SsnapFeatureLifecycleListener get() {
    // Both providers run on every get, so the module receives whatever instances those bindings
    // hand out at call time.
    return Preconditions.checkNotNull(
        module.provideSsnapFeatureLifecycleListener(debuggabilityProvider.get(),
            marketplaceResourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SsnapFeatureLifecycleListener> create(
      SsnapModule module,
      Provider<Debuggability> debuggabilityProvider,
      Provider<MarketplaceResources> marketplaceResourcesProvider) {
    return new SsnapModule_ProvideSsnapFeatureLifecycleListenerFactory(module, debuggabilityProvider, marketplaceResourcesProvider);
  }
}
