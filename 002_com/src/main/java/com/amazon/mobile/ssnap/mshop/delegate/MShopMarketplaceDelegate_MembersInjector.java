/*
 * Sets the Localization field of an MShopMarketplaceDelegate from a Dagger Provider, taking a
 * value from the provider on every injection. The instance method rejects a null target, while the
 * static helper assigns the field without that check.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects members of {@link MShopMarketplaceDelegate}.
 *
 */
public final class MShopMarketplaceDelegate_MembersInjector implements MembersInjector<MShopMarketplaceDelegate> {
  private final Provider<Localization> mLocalizationProvider;

  public MShopMarketplaceDelegate_MembersInjector(Provider<Localization> mLocalizationProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, in
    // injection.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<MShopMarketplaceDelegate> create(
      Provider<Localization> mLocalizationProvider) {
    return new MShopMarketplaceDelegate_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(MShopMarketplaceDelegate instance) {
    // Fails fast with a clear message instead of failing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }

  public static void injectMLocalization(
      MShopMarketplaceDelegate instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }
}
