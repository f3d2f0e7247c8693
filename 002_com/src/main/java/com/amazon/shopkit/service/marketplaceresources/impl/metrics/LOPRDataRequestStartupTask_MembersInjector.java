/*
 * Fills the five injected fields of a LOPRDataRequestStartupTask from Dagger providers. create
 * builds an injector from the providers. injectMembers then reads each provider once per call and
 * assigns the result to the matching field.
 */
package com.amazon.shopkit.service.marketplaceresources.impl.metrics;

import android.app.Application;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LOPRDataRequestStartupTask_MembersInjector implements MembersInjector<LOPRDataRequestStartupTask> {
  private final Provider<Localization> mLocalizationServiceProvider;
  private final Provider<Application> mApplicationProvider;
  private final Provider<MarketplaceResources> marketplaceResourceProvider;
  private final Provider<SsnapService> mSsnapServiceProvider;
  private final Provider<ApplicationInformation> mApplicationInformationProvider;

  /**
   * These assert checks run only when Java assertions are enabled. Otherwise a null provider is
   * stored and fails later, when get() is called on it.
   */
  public LOPRDataRequestStartupTask_MembersInjector(Provider<Localization> mLocalizationServiceProvider, Provider<Application> mApplicationProvider, Provider<MarketplaceResources> marketplaceResourceProvider, Provider<SsnapService> mSsnapServiceProvider, Provider<ApplicationInformation> mApplicationInformationProvider) {  
    assert mLocalizationServiceProvider != null;
    this.mLocalizationServiceProvider = mLocalizationServiceProvider;
    assert mApplicationProvider != null;
    this.mApplicationProvider = mApplicationProvider;
    assert marketplaceResourceProvider != null;
    this.marketplaceResourceProvider = marketplaceResourceProvider;
    assert mSsnapServiceProvider != null;
    this.mSsnapServiceProvider = mSsnapServiceProvider;
    assert mApplicationInformationProvider != null;
    this.mApplicationInformationProvider = mApplicationInformationProvider;
  }

  public static MembersInjector<LOPRDataRequestStartupTask> create(Provider<Localization> mLocalizationServiceProvider, Provider<Application> mApplicationProvider, Provider<MarketplaceResources> marketplaceResourceProvider, Provider<SsnapService> mSsnapServiceProvider, Provider<ApplicationInformation> mApplicationInformationProvider) {  
      return new LOPRDataRequestStartupTask_MembersInjector(mLocalizationServiceProvider, mApplicationProvider, marketplaceResourceProvider, mSsnapServiceProvider, mApplicationInformationProvider);
  }

  @Override
  public void injectMembers(LOPRDataRequestStartupTask instance) {
    // A null task is rejected with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs at injection time, so the task receives whatever instance the provider
    // returns then. No provider value is cached in this class.
    instance.mLocalizationService = mLocalizationServiceProvider.get();
    instance.mApplication = mApplicationProvider.get();
    instance.marketplaceResource = marketplaceResourceProvider.get();
    instance.mSsnapService = mSsnapServiceProvider.get();
    instance.mApplicationInformation = mApplicationInformationProvider.get();
  }

}
