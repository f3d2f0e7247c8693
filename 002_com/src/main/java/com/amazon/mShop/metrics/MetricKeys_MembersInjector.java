/*
 * Dagger members injector that assigns MetricKeys.mLocalization from a Provider of Localization.
 */
package com.amazon.mShop.metrics;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class
MetricKeys_MembersInjector implements MembersInjector<MetricKeys> {
  private final Provider<Localization> mLocalizationProvider;

  public MetricKeys_MembersInjector(Provider<Localization> mLocalizationProvider) {  
    // The assert runs only with assertions enabled; otherwise a null provider shows up later as a
    // NullPointerException in injectMembers.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<MetricKeys> create(Provider<Localization> mLocalizationProvider) {  
    return new MetricKeys_MembersInjector(mLocalizationProvider);
  }

  @Override
  @SuppressWarnings("cast")
  public void injectMembers(MetricKeys instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so the provider's scoping decides whether instances share
    // one Localization.
    instance.mLocalization = mLocalizationProvider.get();
  }

}
