/*
 * Fills the three fields of a LocalizationConfigTask from its constructor, through the component's
 * inject call. run passes all three to the lifecycle callbacks it registers, so injection has to
 * finish before run is called. Each field comes from its own provider, asked once per injection.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fields of a LocalizationConfigTask that already exists.
 */
public final class LocalizationConfigTask_MembersInjector implements MembersInjector<LocalizationConfigTask> {
  private final Provider<AppInformation> mAppInformationProvider;

  private final Provider<ConfigRequestTaskFactory> mConfigRequestTaskFactoryProvider;

  private final Provider<LocalizationConfigRequestClient> mConfigRequestClientProvider;

  /**
   * Each assert checks its provider only when assertions are enabled; otherwise a null provider
   * shows up later, as a NullPointerException inside injectMembers.
   */
  public LocalizationConfigTask_MembersInjector(Provider<AppInformation> mAppInformationProvider, Provider<ConfigRequestTaskFactory> mConfigRequestTaskFactoryProvider, Provider<LocalizationConfigRequestClient> mConfigRequestClientProvider) {
    assert mAppInformationProvider != null;
    this.mAppInformationProvider = mAppInformationProvider;
    assert mConfigRequestTaskFactoryProvider != null;
    this.mConfigRequestTaskFactoryProvider = mConfigRequestTaskFactoryProvider;
    assert mConfigRequestClientProvider != null;
    this.mConfigRequestClientProvider = mConfigRequestClientProvider;
  }

  public static MembersInjector<LocalizationConfigTask> create(Provider<AppInformation> mAppInformationProvider, Provider<ConfigRequestTaskFactory> mConfigRequestTaskFactoryProvider, Provider<LocalizationConfigRequestClient> mConfigRequestClientProvider) {
    return new LocalizationConfigTask_MembersInjector(mAppInformationProvider, mConfigRequestTaskFactoryProvider, mConfigRequestClientProvider);
  }

  @Override
  public void injectMembers(LocalizationConfigTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The task factory and the client are fetched from separate providers, so the client inside
    // the task factory is the same object as this client only if both providers hand out one
    // shared instance.
    instance.mAppInformation = mAppInformationProvider.get();
    instance.mConfigRequestTaskFactory = mConfigRequestTaskFactoryProvider.get();
    instance.mConfigRequestClient = mConfigRequestClientProvider.get();
  }
}
