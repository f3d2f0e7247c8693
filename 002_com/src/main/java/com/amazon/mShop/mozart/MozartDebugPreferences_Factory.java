/*
 * Dagger factory that builds a new MozartDebugPreferences from the Application its provider
 * supplies, on every get() call; this class caches nothing, so any single-instance scoping is
 * applied outside it.
 */
package com.amazon.mShop.mozart;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MozartDebugPreferences_Factory
  implements Factory<MozartDebugPreferences> {
  private final Provider<Application> applicationProvider;

  public MozartDebugPreferences_Factory(Provider<Application> applicationProvider) {
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MozartDebugPreferences get() {
    return new MozartDebugPreferences(applicationProvider.get());
  }

  public static Factory<MozartDebugPreferences> create(Provider<Application> applicationProvider) {
    return new MozartDebugPreferences_Factory(applicationProvider);
  }
}
