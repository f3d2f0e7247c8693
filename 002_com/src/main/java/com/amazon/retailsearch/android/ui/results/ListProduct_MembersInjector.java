/*
 * Fills the four injected fields of a ListProduct from Dagger providers. The constructor or the
 * static create factory stores one Provider per dependency. injectMembers then calls get on each
 * provider in turn and writes each result straight into the matching field of the instance. A
 * provider that does not cache hands out a new object on every call. injectPreferencesManager sets
 * only the preference field, from a provider the caller passes in, and does not use the stored
 * providers.
 */
package com.amazon.retailsearch.android.ui.results;

import com.amazon.retailsearch.data.IRetailSearchDataProvider;
import com.amazon.retailsearch.interaction.UserInteractionListener;
import com.amazon.retailsearch.userpreferences.UserPreferenceManager;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListProduct_MembersInjector implements MembersInjector<ListProduct> {
  private final Provider<UserInteractionListener> userInteractionListenerProvider;
  private final Provider<IRetailSearchDataProvider> retailSearchDataProvider;
  private final Provider<MarketplaceResources> marketplaceResourcesProvider;
  private final Provider<UserPreferenceManager> preferencesManagerProvider;

  public ListProduct_MembersInjector(
      Provider<UserInteractionListener> userInteractionListenerProvider,
      Provider<IRetailSearchDataProvider> retailSearchDataProvider,
      Provider<MarketplaceResources> marketplaceResourcesProvider,
      Provider<UserPreferenceManager> preferencesManagerProvider) {  
    // These null checks run only when Java assertions are enabled. Otherwise a null provider is
    // stored here and fails later with a NullPointerException when injectMembers calls get on it.
    assert userInteractionListenerProvider != null;
    this.userInteractionListenerProvider = userInteractionListenerProvider;
    assert retailSearchDataProvider != null;
    this.retailSearchDataProvider = retailSearchDataProvider;
    assert marketplaceResourcesProvider != null;
    this.marketplaceResourcesProvider = marketplaceResourcesProvider;
    assert preferencesManagerProvider != null;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * Builds the same object as the constructor but returns it typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<ListProduct> create(
      Provider<UserInteractionListener> userInteractionListenerProvider,
      Provider<IRetailSearchDataProvider> retailSearchDataProvider,
      Provider<MarketplaceResources> marketplaceResourcesProvider,
      Provider<UserPreferenceManager> preferencesManagerProvider) {
    return new ListProduct_MembersInjector(
        userInteractionListenerProvider,
        retailSearchDataProvider,
        marketplaceResourcesProvider,
        preferencesManagerProvider);
  }

  @Override
  public void injectMembers(ListProduct instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userInteractionListener = userInteractionListenerProvider.get();
    instance.retailSearchDataProvider = retailSearchDataProvider.get();
    instance.marketplaceResources = marketplaceResourcesProvider.get();
    instance.preferencesManager = preferencesManagerProvider.get();
  }

  /**
   * Has no null check, so a null instance throws NullPointerException at the field write.
   */
  public static void injectPreferencesManager(
      ListProduct instance, Provider<UserPreferenceManager> preferencesManagerProvider) {
    instance.preferencesManager = preferencesManagerProvider.get();
  }
}
