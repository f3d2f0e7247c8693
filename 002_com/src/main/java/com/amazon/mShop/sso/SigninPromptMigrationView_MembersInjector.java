/*
 * Dagger members injector that fills the package-visible mMarketplaceResources field of
 * SigninPromptMigrationView from a Provider. The view's constructor requests injection before it
 * reads that field.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SigninPromptMigrationView_MembersInjector implements MembersInjector<SigninPromptMigrationView> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SigninPromptMigrationView_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  

    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<SigninPromptMigrationView> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
      return new SigninPromptMigrationView_MembersInjector(mMarketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(SigninPromptMigrationView instance) {
    // A null target fails at once with a NullPointerException that explains the cause, rather than
    // failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once per injection, so each view gets whatever instance the provider
    // returns at that moment.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  /**
   * Static variant that sets the same field from a provider but does not check the instance for
   * null.
   */
  public static void injectMMarketplaceResources(SigninPromptMigrationView instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
