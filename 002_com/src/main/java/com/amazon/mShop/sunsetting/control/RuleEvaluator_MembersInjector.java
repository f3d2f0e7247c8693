/*
 * Dagger members injector that sets RuleEvaluator.mLocalization from a provider, which
 * RuleEvaluator's constructor reads right after injection to get the current marketplace name.
 * Each call queries the provider again.
 */
package com.amazon.mShop.sunsetting.control;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RuleEvaluator_MembersInjector implements MembersInjector<RuleEvaluator> {
  private final Provider<Localization> mLocalizationProvider;

  public RuleEvaluator_MembersInjector(Provider<Localization> mLocalizationProvider) {
    // Only checked when assertions are enabled.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  public static MembersInjector<RuleEvaluator> create(Provider<Localization> mLocalizationProvider) {
    return new RuleEvaluator_MembersInjector(mLocalizationProvider);
  }

  @Override
  public void injectMembers(RuleEvaluator instance) {
    if (instance == null) {
      // Null targets are rejected with an explicit exception.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocalization = mLocalizationProvider.get();
  }
}
