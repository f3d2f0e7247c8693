/*
 * Builds an MShopFeatureManager by resolving four providers, for the application, the client
 * store, the marketplace delegate and the feature integration file manager, and passing their
 * values to SsnapModule.provideMShopFeatureManager. The constructor and create only store the
 * module and providers, which are then resolved on each get in the order of the module method's
 * parameters. A null result from the module makes get throw NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideMShopFeatureManagerFactory
    implements Factory<MShopFeatureManager> {
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<ClientStore> clientStoreProvider;

  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<FeatureIntegrationFileManager> fileManagerProvider;

  public SsnapModule_ProvideMShopFeatureManagerFactory(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<ClientStore> clientStoreProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<FeatureIntegrationFileManager> fileManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.clientStoreProvider = clientStoreProvider;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public MShopFeatureManager get() {
    // Each of the four providers is called once per get, so the module receives fresh or shared
    // inputs depending on how those providers are bound.
    return Preconditions.checkNotNull(
        module.provideMShopFeatureManager(applicationProvider.get(),
            clientStoreProvider.get(),
            marketplaceDelegateProvider.get(),
            fileManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Shorthand for the constructor, returning the factory typed as Factory<MShopFeatureManager>.
   */
  public static Factory<MShopFeatureManager> create(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<ClientStore> clientStoreProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<FeatureIntegrationFileManager> fileManagerProvider) {
    return new SsnapModule_ProvideMShopFeatureManagerFactory(module, applicationProvider, clientStoreProvider, marketplaceDelegateProvider, fileManagerProvider);
  }
}
