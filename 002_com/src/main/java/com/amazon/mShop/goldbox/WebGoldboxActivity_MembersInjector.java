/*
 * Sets the Localization field of a WebGoldboxActivity from a provider, so any code reading that
 * field after injection finds it filled.
 */
package com.amazon.mShop.goldbox;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebGoldboxActivity_MembersInjector implements MembersInjector<WebGoldboxActivity> {
  private final Provider<Localization> mLocalizationProvider;

  public WebGoldboxActivity_MembersInjector(Provider<Localization> mLocalizationProvider) {
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<WebGoldboxActivity> create(Provider<Localization> mLocalizationProvider) {
    return new WebGoldboxActivity_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(WebGoldboxActivity instance) {
    // A null target fails at once here rather than injecting nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each call, so each injection gets whatever instance it
    // supplies then.
    instance.mLocalization = mLocalizationProvider.get();
  }
}
