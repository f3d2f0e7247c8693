/*
 * Supplies Debuggability to the Dagger graph, building a new instance from the provider's
 * Application on each get call.
 */
package com.amazon.mobile.ssnap.debug;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Debuggability_Factory implements Factory<Debuggability> {
  private final Provider<Application> applicationProvider;

  public Debuggability_Factory(Provider<Application> applicationProvider) {  
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Debuggability get() {  
    // The debug-build check of the new instance reads the flags of the Application passed in here.
    return new Debuggability(applicationProvider.get());
  }

  public static Factory<Debuggability> create(Provider<Application> applicationProvider) {  
    return new Debuggability_Factory(applicationProvider);
  }
}
