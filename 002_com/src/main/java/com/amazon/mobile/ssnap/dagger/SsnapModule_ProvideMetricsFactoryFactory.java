/*
 * Obtains a MetricsFactory from SsnapModule.provideMetricsFactory, feeding it the Application
 * taken from applicationProvider on each get and refusing a null result.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.MetricsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideMetricsFactoryFactory
    implements Factory<MetricsFactory> {
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  public SsnapModule_ProvideMetricsFactoryFactory(
      SsnapModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MetricsFactory get() {
    // The Application is resolved anew per call, and this factory keeps no MetricsFactory between
    // gets, so any reuse has to come from the module or the bindings.
    return Preconditions.checkNotNull(
        module.provideMetricsFactory(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetricsFactory> create(
      SsnapModule module,
      Provider<Application> applicationProvider) {
    return new SsnapModule_ProvideMetricsFactoryFactory(module, applicationProvider);
  }
}
