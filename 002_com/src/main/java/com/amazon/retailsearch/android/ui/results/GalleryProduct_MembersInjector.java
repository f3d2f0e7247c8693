/*
 * Fills the injectable fields of a GalleryProduct from three providers given at construction.
 * injectMembers takes one value from each provider. It also wraps the data-provider source in a
 * DoubleCheck lazy, so that dataProvider resolves only on first use. injectDataProvider sets only
 * that lazy field, from a provider the caller supplies.
 */
package com.amazon.retailsearch.android.ui.results;

import com.amazon.retailsearch.data.IRetailSearchDataProvider;
import com.amazon.retailsearch.interaction.UserInteractionListener;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class GalleryProduct_MembersInjector implements MembersInjector<GalleryProduct> {
  private final Provider<UserInteractionListener> userInteractionListenerProvider;

  /**
   * One provider feeds two fields: retailSearchDataProvider is fetched at once, and dataProvider
   * is resolved lazily.
   */
  private final Provider<IRetailSearchDataProvider> retailSearchDataProviderAndDataProvider;

  private final Provider<MarketplaceResources> marketplaceResourcesProvider;

  public GalleryProduct_MembersInjector(
      Provider<UserInteractionListener> userInteractionListenerProvider, Provider<IRetailSearchDataProvider> retailSearchDataProviderAndDataProvider, Provider<MarketplaceResources> marketplaceResourcesProvider) {  
    // Java assertions run only when enabled with -ea. Otherwise a null provider is stored here and
    // fails later, at its get() call in injectMembers.
    assert userInteractionListenerProvider != null;
    this.userInteractionListenerProvider = userInteractionListenerProvider;
    assert retailSearchDataProviderAndDataProvider != null;
    this.retailSearchDataProviderAndDataProvider = retailSearchDataProviderAndDataProvider;
    assert marketplaceResourcesProvider != null;
    this.marketplaceResourcesProvider = marketplaceResourcesProvider;
  }

  public static MembersInjector<GalleryProduct> create(
      Provider<UserInteractionListener> userInteractionListenerProvider, Provider<IRetailSearchDataProvider> retailSearchDataProviderAndDataProvider, Provider<MarketplaceResources> marketplaceResourcesProvider) {  
      return new GalleryProduct_MembersInjector(userInteractionListenerProvider, retailSearchDataProviderAndDataProvider, marketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(GalleryProduct instance) {
    // A null instance is rejected before any provider is consulted, so no provider's get() runs
    // for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userInteractionListener = userInteractionListenerProvider.get();
    instance.retailSearchDataProvider = retailSearchDataProviderAndDataProvider.get();
    instance.marketplaceResources = marketplaceResourcesProvider.get();
    instance.dataProvider = DoubleCheck.lazy(retailSearchDataProviderAndDataProvider);
  }

  /**
   * Sets only the lazy data-provider field, from whatever provider the caller passes. The other
   * two fields are left unchanged.
   */
  public static void injectDataProvider(
      GalleryProduct instance, Provider<IRetailSearchDataProvider> dataProvider) {
    instance.dataProvider = DoubleCheck.lazy(dataProvider);
  }
}
