/*
 * Supplies the certificate file store by calling ClientStoreModule.provideCertificateStore with
 * one value from each of six providers; no validator provider is held, matching the module method
 * that builds this store without one. Each get() calls the module again, and a null result is
 * refused.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Unlike the bundle file store factory, this one holds no FileSignatureValidator provider, so
 * building the certificate store never needs the validator.
 */
public final class ClientStoreModule_ProvideCertificateStoreFactory implements Factory<FileStore> {
  private final ClientStoreModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<ClientStorePlatform> clientStorePlatformProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  public ClientStoreModule_ProvideCertificateStoreFactory(
      ClientStoreModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.clientStorePlatformProvider = clientStorePlatformProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
  }

  @Override
  public FileStore get() {
    // Every provider is asked for a value on each call before the module method runs; if the
    // module returns null, checkNotNull throws a NullPointerException carrying this message.
    // Repeated calls build separate FileStoreImpl objects unless the caller keeps one.
    return Preconditions.checkNotNull(
        module.provideCertificateStore(
            applicationProvider.get(),
            okHttpClientProvider.get(),
            ssnapMetricsHelperProvider.get(),
            marketplaceDelegateProvider.get(),
            clientStorePlatformProvider.get(),
            weblabDelegateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry equal to the constructor, with the module first and the six providers in the
   * order provideCertificateStore takes its arguments.
   */
  public static Factory<FileStore> create(
      ClientStoreModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    return new ClientStoreModule_ProvideCertificateStoreFactory(module, applicationProvider, okHttpClientProvider, ssnapMetricsHelperProvider, marketplaceDelegateProvider, clientStorePlatformProvider, weblabDelegateProvider);
  }
}
