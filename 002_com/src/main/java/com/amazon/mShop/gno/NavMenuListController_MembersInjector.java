/*
 * Dagger members injector that sets NavMenuListController's mLocalization field from a provider.
 * injectMembers throws NullPointerException for a null instance and calls get() on each injection;
 * the constructor's null check is an assert, which only runs when assertions are enabled.
 */
package com.amazon.mShop.gno;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavMenuListController_MembersInjector
    implements MembersInjector<NavMenuListController> {
  private final Provider<Localization> mLocalizationProvider;

  public NavMenuListController_MembersInjector(Provider<Localization> mLocalizationProvider) {
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<NavMenuListController> create(
      Provider<Localization> mLocalizationProvider) {
    return new NavMenuListController_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(NavMenuListController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }
}
