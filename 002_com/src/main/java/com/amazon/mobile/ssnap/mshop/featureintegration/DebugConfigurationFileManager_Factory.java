/*
 * Dagger factory for DebugConfigurationFileManager. get() pulls a Debuggability from the provider
 * and constructs a new manager on every call; the factory itself keeps no instance.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import com.amazon.mobile.ssnap.debug.Debuggability;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugConfigurationFileManager_Factory implements Factory<DebugConfigurationFileManager> {
  private final Provider<Debuggability> debuggabilityProvider;
  
  public DebugConfigurationFileManager_Factory(Provider<Debuggability> debuggabilityProvider) {  
    // This check runs only when JVM assertions are enabled.
    assert debuggabilityProvider != null;
    this.debuggabilityProvider = debuggabilityProvider;
  }

  @Override
  public DebugConfigurationFileManager get() {  
    return new DebugConfigurationFileManager(debuggabilityProvider.get());
  }

  public static Factory<DebugConfigurationFileManager> create(Provider<Debuggability> debuggabilityProvider) {  
    return new DebugConfigurationFileManager_Factory(debuggabilityProvider);
  }
}
