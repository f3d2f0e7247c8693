/*
 * Injects field dependencies into an existing SaveCustomerPreferencesStartupTask: injectMembers
 * takes one value from each of two providers and writes them straight into the task's localization
 * and application fields. The providers are captured once at construction and queried afresh on
 * every injection.
 */
package com.amazon.shopkit.service.localization.impl.startup;

import android.app.Application;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SaveCustomerPreferencesStartupTask_MembersInjector
    implements MembersInjector<SaveCustomerPreferencesStartupTask> {
  private final Provider<Localization> mLocalizationServiceProvider;

  private final Provider<Application> mApplicationProvider;

  public SaveCustomerPreferencesStartupTask_MembersInjector(
      Provider<Localization> mLocalizationServiceProvider,
      Provider<Application> mApplicationProvider) {
    assert mLocalizationServiceProvider != null;
    this.mLocalizationServiceProvider = mLocalizationServiceProvider;
    assert mApplicationProvider != null;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<SaveCustomerPreferencesStartupTask> create(
      Provider<Localization> mLocalizationServiceProvider,
      Provider<Application> mApplicationProvider) {
    return new SaveCustomerPreferencesStartupTask_MembersInjector(
        mLocalizationServiceProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(SaveCustomerPreferencesStartupTask instance) {
    // A null target is rejected before any provider is queried, so no dependency is resolved for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, localization first; if that provider throws, mApplication is
    // left unchanged.
    instance.mLocalizationService = mLocalizationServiceProvider.get();
    instance.mApplication = mApplicationProvider.get();
  }
}
