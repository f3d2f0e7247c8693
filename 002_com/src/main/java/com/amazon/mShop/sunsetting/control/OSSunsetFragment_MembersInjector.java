/*
 * Dagger members injector that fills OSSunsetFragment.mLocalization from a Localization provider.
 * Each injectMembers call asks the provider again, so the provider's scope decides whether
 * instances share one value.
 */
package com.amazon.mShop.sunsetting.control;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OSSunsetFragment_MembersInjector implements MembersInjector<OSSunsetFragment> {
  private final Provider<Localization> mLocalizationProvider;

  public OSSunsetFragment_MembersInjector(Provider<Localization> mLocalizationProvider) {
    // The assert runs only when assertions are enabled.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<OSSunsetFragment> create(
      Provider<Localization> mLocalizationProvider) {
    return new OSSunsetFragment_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(OSSunsetFragment instance) {
    if (instance == null) {
      // A null target fails at once with a clear message.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }
}
