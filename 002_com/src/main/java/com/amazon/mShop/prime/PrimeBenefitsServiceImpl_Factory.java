/*
 * Dagger factory that builds a new PrimeBenefitsServiceImpl on every get call, pulling each of its
 * three dependencies from the matching Provider at that moment. The constructor and the static
 * create method only store the providers, so nothing is resolved until get runs.
 */
package com.amazon.mShop.prime;

import com.amazon.mShop.MShopAppContextProvider;
import com.amazon.mShop.gno.LogMetricsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrimeBenefitsServiceImpl_Factory implements Factory<PrimeBenefitsServiceImpl> {
  private final Provider<VolleyRequestQueueProvider> requestQueueProvider;
  private final Provider<MShopAppContextProvider> mShopAppContextProvider;
  private final Provider<LogMetricsUtil> logMetricsUtilProvider;

  public PrimeBenefitsServiceImpl_Factory(Provider<VolleyRequestQueueProvider> requestQueueProvider,
      Provider<MShopAppContextProvider> mShopAppContextProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider) {  
    this.requestQueueProvider = requestQueueProvider;
    this.mShopAppContextProvider = mShopAppContextProvider;
    this.logMetricsUtilProvider = logMetricsUtilProvider;  
  }

  @Override
  public PrimeBenefitsServiceImpl get() {  
    // Providers are read in constructor order: request queue provider, app context provider, then
    // metrics util. Whether each one returns a shared or a new object depends on how that provider
    // is bound.
    return new PrimeBenefitsServiceImpl(
        requestQueueProvider.get(), mShopAppContextProvider.get(), logMetricsUtilProvider.get());  
  }

  public static Factory<PrimeBenefitsServiceImpl> create(
      Provider<VolleyRequestQueueProvider> requestQueueProvider,
      Provider<MShopAppContextProvider> mShopAppContextProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider) {  
    return new PrimeBenefitsServiceImpl_Factory(
        requestQueueProvider, mShopAppContextProvider, logMetricsUtilProvider);  
  }
}
