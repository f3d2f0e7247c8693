/*
 * Supplies ClientStore objects. get() resolves six providers and hands their values, in parameter
 * order, to SsnapModule.provideClientStore, which assembles the store through its builder. The
 * factory caches nothing, so repeated get() calls build repeated stores unless the caller keeps
 * the first one. A null result is turned into NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideClientStoreFactory
    implements Factory<ClientStore> {
  /**
   * Each field holds one provider per parameter of provideClientStore. Their types are all
   * distinct, so a mismatch in argument order would not compile.
   */
  private final SsnapModule module;

  private final Provider<DeveloperHooksDelegate> developerHooksDelegateProvider;

  private final Provider<MetricsDelegate> metricsDelegateProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SsnapPlatform> platformProvider;

  public SsnapModule_ProvideClientStoreFactory(
      SsnapModule module,
      Provider<DeveloperHooksDelegate> developerHooksDelegateProvider,
      Provider<MetricsDelegate> metricsDelegateProvider,
      Provider<WeblabDelegate> weblabDelegateProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<Application> applicationProvider,
      Provider<SsnapPlatform> platformProvider) {
    // Assignment only. No provider is touched here, which lets the factory be created before any
    // delegate is available.
    this.module = module;
    this.developerHooksDelegateProvider = developerHooksDelegateProvider;
    this.metricsDelegateProvider = metricsDelegateProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.applicationProvider = applicationProvider;
    this.platformProvider = platformProvider;
  }

  @Override
  public ClientStore get() {
    // The arguments are resolved left to right: developer hooks, metrics, weblab and marketplace
    // delegates, then the Application and SsnapPlatform. An exception from one provider leaves the
    // later ones unresolved, and a null store triggers the check below.
    return Preconditions.checkNotNull(
        module.provideClientStore(
            developerHooksDelegateProvider.get(),
            metricsDelegateProvider.get(),
            weblabDelegateProvider.get(),
            marketplaceDelegateProvider.get(),
            applicationProvider.get(),
            platformProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that forwards the same seven references to the constructor unchanged.
   */
  public static Factory<ClientStore> create(
      SsnapModule module,
      Provider<DeveloperHooksDelegate> developerHooksDelegateProvider,
      Provider<MetricsDelegate> metricsDelegateProvider,
      Provider<WeblabDelegate> weblabDelegateProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<Application> applicationProvider,
      Provider<SsnapPlatform> platformProvider) {
    return new SsnapModule_ProvideClientStoreFactory(
        module,
        developerHooksDelegateProvider,
        metricsDelegateProvider,
        weblabDelegateProvider,
        marketplaceDelegateProvider,
        applicationProvider,
        platformProvider);
  }
}
