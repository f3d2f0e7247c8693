/*
 * Dagger factory that builds a new ParentalControlsServiceImpl on each get(), pulling the
 * application and the Fire device context service from their providers at that moment.
 */
package com.amazon.mShop.parentalControlsService;

import android.app.Application;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParentalControlsServiceImpl_Factory implements Factory<ParentalControlsServiceImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<FireDeviceContextService> fireDeviceContextServiceProvider;

  public ParentalControlsServiceImpl_Factory(Provider<Application> applicationProvider,
      Provider<FireDeviceContextService> fireDeviceContextServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.fireDeviceContextServiceProvider = fireDeviceContextServiceProvider;
  }

  @Override
  public ParentalControlsServiceImpl get() {
    // Nothing is cached here, so two get() calls yield two separate instances; sharing one
    // instance is left to whatever holds this factory.
    return new ParentalControlsServiceImpl(applicationProvider.get(), fireDeviceContextServiceProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor with these two providers.
   */
  public static Factory<ParentalControlsServiceImpl> create(
      Provider<Application> applicationProvider,
      Provider<FireDeviceContextService> fireDeviceContextServiceProvider) {
    return new ParentalControlsServiceImpl_Factory(applicationProvider, fireDeviceContextServiceProvider);
  }
}
