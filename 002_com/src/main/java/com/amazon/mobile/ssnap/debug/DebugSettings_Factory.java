/*
 * Supplies DebugSettings to the Dagger graph: each get call asks the application provider for its
 * Application and builds a new instance from it.
 */
package com.amazon.mobile.ssnap.debug;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugSettings_Factory implements Factory<DebugSettings> {
  private final Provider<Application> applicationProvider;

  public DebugSettings_Factory(Provider<Application> applicationProvider) {  
    // The assert runs only with assertions enabled; otherwise a null provider fails in get.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DebugSettings get() {  
    return new DebugSettings(applicationProvider.get());
  }

  public static Factory<DebugSettings> create(Provider<Application> applicationProvider) {  
    return new DebugSettings_Factory(applicationProvider);
  }
}
