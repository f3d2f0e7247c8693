/*
 * Creates a new WeblabTestSupportHelper on every get, using the Application the stored provider
 * returns at that moment.
 */
package com.amazon.mShop.weblab;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeblabTestSupportHelper_Factory implements Factory<WeblabTestSupportHelper> {
  private final Provider<Application> applicationProvider;

  public WeblabTestSupportHelper_Factory(Provider<Application> applicationProvider) {
    // This check runs only when Java assertions are enabled.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public WeblabTestSupportHelper get() {
    return new WeblabTestSupportHelper(applicationProvider.get());
  }

  public static Factory<WeblabTestSupportHelper> create(Provider<Application> applicationProvider) {
    return new WeblabTestSupportHelper_Factory(applicationProvider);
  }
}
