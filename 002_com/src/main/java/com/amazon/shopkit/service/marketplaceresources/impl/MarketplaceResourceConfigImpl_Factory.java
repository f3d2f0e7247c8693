/*
 * Builds a new MarketplaceResourceConfigImpl on each get call from five providers: marketplace
 * resources, localization, the Application, the SSNAP service and application information. The
 * factory holds no instance itself, so every call resolves all five dependencies again. It is
 * built either through the public constructor or through the equivalent static create.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import android.app.Application;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketplaceResourceConfigImpl_Factory
    implements Factory<MarketplaceResourceConfigImpl> {
  private final Provider<MarketplaceResources> marketplaceResourceProvider;

  private final Provider<Localization> localizationServiceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SsnapService> ssnapServiceProvider;

  private final Provider<ApplicationInformation> applicationInformationProvider;

  public MarketplaceResourceConfigImpl_Factory(
      Provider<MarketplaceResources> marketplaceResourceProvider,
      Provider<Localization> localizationServiceProvider,
      Provider<Application> applicationProvider,
      Provider<SsnapService> ssnapServiceProvider,
      Provider<ApplicationInformation> applicationInformationProvider) {
    // Each assert guards one provider and takes effect only with assertions enabled; with them
    // off, a null provider fails later, when get dereferences it.
    assert marketplaceResourceProvider != null;
    this.marketplaceResourceProvider = marketplaceResourceProvider;
    assert localizationServiceProvider != null;
    this.localizationServiceProvider = localizationServiceProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert ssnapServiceProvider != null;
    this.ssnapServiceProvider = ssnapServiceProvider;
    assert applicationInformationProvider != null;
    this.applicationInformationProvider = applicationInformationProvider;
  }

  @Override
  public MarketplaceResourceConfigImpl get() {
    // The five values are fetched left to right in constructor order, so a failure in one provider
    // skips all later ones and no config object is created.
    return new MarketplaceResourceConfigImpl(
        marketplaceResourceProvider.get(),
        localizationServiceProvider.get(),
        applicationProvider.get(),
        ssnapServiceProvider.get(),
        applicationInformationProvider.get());
  }

  /**
   * Equivalent to the constructor; the parameter order must match it exactly, since create passes
   * the providers through unchanged.
   */
  public static Factory<MarketplaceResourceConfigImpl> create(
      Provider<MarketplaceResources> marketplaceResourceProvider,
      Provider<Localization> localizationServiceProvider,
      Provider<Application> applicationProvider,
      Provider<SsnapService> ssnapServiceProvider,
      Provider<ApplicationInformation> applicationInformationProvider) {
    return new MarketplaceResourceConfigImpl_Factory(
        marketplaceResourceProvider,
        localizationServiceProvider,
        applicationProvider,
        ssnapServiceProvider,
        applicationInformationProvider);
  }
}
