/*
 * Dagger factory that builds a new LocalizationConfigurationServiceImpl on each get call from the
 * Application supplied by the injected provider.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalizationConfigurationServiceImpl_Factory implements Factory<LocalizationConfigurationServiceImpl> {
  private final Provider<Application> applicationProvider;

  public LocalizationConfigurationServiceImpl_Factory(Provider<Application> applicationProvider) {  
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocalizationConfigurationServiceImpl get() {  
    // Each call resolves the Application again and runs the full constructor, including provider
    // loading and weblab registration.
    return new LocalizationConfigurationServiceImpl(applicationProvider.get());
  }

  public static Factory<LocalizationConfigurationServiceImpl> create(Provider<Application> applicationProvider) {  
    return new LocalizationConfigurationServiceImpl_Factory(applicationProvider);
  }
}
