/*
 * Fills the app information and the configuration client of a LocalizationConfigurationStartupTask
 * from inside its constructor. onReadyForUserInteraction uses both to build the endpoint address
 * from the start type and to queue the first call, so they have to be set before the app becomes
 * ready.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the app information and request client fields of a LocalizationConfigurationStartupTask that already exists.
 */
public final class LocalizationConfigurationStartupTask_MembersInjector implements MembersInjector<LocalizationConfigurationStartupTask> {
  private final Provider<AppInformation> mAppInformationProvider;

  private final Provider<LocalizationConfigRequestClient> mConfigRequestClientProvider;

  public LocalizationConfigurationStartupTask_MembersInjector(Provider<AppInformation> mAppInformationProvider, Provider<LocalizationConfigRequestClient> mConfigRequestClientProvider) {
    assert mAppInformationProvider != null;
    this.mAppInformationProvider = mAppInformationProvider;
    assert mConfigRequestClientProvider != null;
    this.mConfigRequestClientProvider = mConfigRequestClientProvider;
  }

  public static MembersInjector<LocalizationConfigurationStartupTask> create(Provider<AppInformation> mAppInformationProvider, Provider<LocalizationConfigRequestClient> mConfigRequestClientProvider) {
    return new LocalizationConfigurationStartupTask_MembersInjector(mAppInformationProvider, mConfigRequestClientProvider);
  }

  @Override
  public void injectMembers(LocalizationConfigurationStartupTask instance) {
    // A null target is rejected before any provider is asked, so no dependency is created for a
    // failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppInformation = mAppInformationProvider.get();
    // The client set here is the one whose executor runs the first configuration call at startup.
    instance.mConfigRequestClient = mConfigRequestClientProvider.get();
  }
}
