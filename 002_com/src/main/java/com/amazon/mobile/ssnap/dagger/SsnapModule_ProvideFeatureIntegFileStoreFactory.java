/*
 * Supplies a FileStore for feature integration by pulling seven dependencies from their providers
 * and passing them to SsnapModule.provideFeatureIntegFileStore. The constructor or the static
 * create method stores the module and the providers, and get then resolves each provider in the
 * order of the module method's parameters and calls the module once. A null result from the module
 * makes get throw NullPointerException rather than hand back null.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FIFSignatureValidator;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SsnapModule_ProvideFeatureIntegFileStoreFactory
    implements Factory<FileStore> {
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<SsnapMetricsHelper> metricsHelperProvider;

  private final Provider<MarketplaceDelegate> marketDelegateProvider;

  private final Provider<FIFSignatureValidator> signatureValidatorProvider;

  private final Provider<SsnapPlatform> platformProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  public SsnapModule_ProvideFeatureIntegFileStoreFactory(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<SsnapMetricsHelper> metricsHelperProvider,
      Provider<MarketplaceDelegate> marketDelegateProvider,
      Provider<FIFSignatureValidator> signatureValidatorProvider,
      Provider<SsnapPlatform> platformProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    // Providers are only stored here; none is resolved until get, so building this factory creates
    // neither a FileStore nor any of its inputs.
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.httpClientProvider = httpClientProvider;
    this.metricsHelperProvider = metricsHelperProvider;
    this.marketDelegateProvider = marketDelegateProvider;
    this.signatureValidatorProvider = signatureValidatorProvider;
    this.platformProvider = platformProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
  }

  @Override
  public FileStore get() {
    // Every provider's get runs on each call to this method, so whether the application, HTTP
    // client, metrics helper and delegates are shared or new each time depends on how those
    // providers are bound, not on this class.
    return Preconditions.checkNotNull(
        module.provideFeatureIntegFileStore(applicationProvider.get(),
            httpClientProvider.get(),
            metricsHelperProvider.get(),
            marketDelegateProvider.get(),
            signatureValidatorProvider.get(),
            platformProvider.get(),
            weblabDelegateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, but returns the factory typed as Factory<FileStore>
   * rather than as this class.
   */
  public static Factory<FileStore> create(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<SsnapMetricsHelper> metricsHelperProvider,
      Provider<MarketplaceDelegate> marketDelegateProvider,
      Provider<FIFSignatureValidator> signatureValidatorProvider,
      Provider<SsnapPlatform> platformProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    return new SsnapModule_ProvideFeatureIntegFileStoreFactory(module, applicationProvider, httpClientProvider, metricsHelperProvider, marketDelegateProvider, signatureValidatorProvider, platformProvider, weblabDelegateProvider);
  }
}
