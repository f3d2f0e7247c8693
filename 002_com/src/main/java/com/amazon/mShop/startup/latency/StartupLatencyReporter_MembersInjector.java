/*
 * Supplies StartupLatencyReporter's two injected fields from the providers it is given, taking a
 * value from each provider on every injectMembers call.
 */
package com.amazon.mShop.startup.latency;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartupLatencyReporter_MembersInjector implements MembersInjector<StartupLatencyReporter> {
  private final Provider<ApplicationInformation> mAppInfoProvider;
  private final Provider<Localization> mLocalizationProvider;

  public StartupLatencyReporter_MembersInjector(Provider<ApplicationInformation> mAppInfoProvider, Provider<Localization> mLocalizationProvider) {  
    this.mAppInfoProvider = mAppInfoProvider;
    this.mLocalizationProvider = mLocalizationProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<StartupLatencyReporter> create(Provider<ApplicationInformation> mAppInfoProvider, Provider<Localization> mLocalizationProvider) {  
      return new StartupLatencyReporter_MembersInjector(mAppInfoProvider, mLocalizationProvider);
  }

  @Override
  public void injectMembers(StartupLatencyReporter instance) {  
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppInfo = mAppInfoProvider.get();
    instance.mLocalization = mLocalizationProvider.get();
  }

}
