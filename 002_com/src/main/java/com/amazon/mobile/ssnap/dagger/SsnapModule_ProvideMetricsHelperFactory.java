/*
 * Creates a DcmMetricsHelper by resolving the Application, Localization and ApplicationInformation
 * providers and passing their values, in that order, to SsnapModule.provideMetricsHelper. The
 * constructor and create only store the providers, which are resolved each time get runs. A null
 * from the module ends in NullPointerException rather than a null helper.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.metrics.DcmMetricsHelper;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideMetricsHelperFactory
    implements Factory<DcmMetricsHelper> {
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Localization> localizationProvider;

  private final Provider<ApplicationInformation> applicationInformationProvider;

  public SsnapModule_ProvideMetricsHelperFactory(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<Localization> localizationProvider,
      Provider<ApplicationInformation> applicationInformationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.localizationProvider = localizationProvider;
    this.applicationInformationProvider = applicationInformationProvider;
  }

  @Override
  public DcmMetricsHelper get() {
    // The three providers are called left to right on every get, so three gets mean three module
    // calls, and any reuse of one helper has to come from the module itself.
    return Preconditions.checkNotNull(
        module.provideMetricsHelper(applicationProvider.get(),
            localizationProvider.get(),
            applicationInformationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DcmMetricsHelper> create(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<Localization> localizationProvider,
      Provider<ApplicationInformation> applicationInformationProvider) {
    return new SsnapModule_ProvideMetricsHelperFactory(module, applicationProvider, localizationProvider, applicationInformationProvider);
  }
}
