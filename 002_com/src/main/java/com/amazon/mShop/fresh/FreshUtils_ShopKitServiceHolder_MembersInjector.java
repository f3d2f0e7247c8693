/*
 * Assigns FreshUtils.ShopKitServiceHolder's Localization field from a Provider, calling the
 * provider's get on each injection. Because injection is a direct field write, mLocalization must
 * stay accessible within the package.
 */
package com.amazon.mShop.fresh;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class FreshUtils_ShopKitServiceHolder_MembersInjector
    implements MembersInjector<FreshUtils.ShopKitServiceHolder> {
  private final Provider<Localization> mLocalizationProvider;

  public FreshUtils_ShopKitServiceHolder_MembersInjector(
      Provider<Localization> mLocalizationProvider) {
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<FreshUtils.ShopKitServiceHolder> create(
      Provider<Localization> mLocalizationProvider) {
    return new FreshUtils_ShopKitServiceHolder_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(FreshUtils.ShopKitServiceHolder instance) {
    // Rejects a null target with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }

  /**
   * Static variant without the null check, so a null instance fails with a plain
   * NullPointerException on the assignment.
   */
  public static void injectMLocalization(
      FreshUtils.ShopKitServiceHolder instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }
}
