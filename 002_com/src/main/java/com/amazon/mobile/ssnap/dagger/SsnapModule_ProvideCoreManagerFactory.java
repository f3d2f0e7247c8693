package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.CoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies CoreManager through provideCoreManager. The Debuggability provider field keeps the
 * spelling debugabilityProvider.
 */
public final class SsnapModule_ProvideCoreManagerFactory
    implements Factory<CoreManager> {
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Debuggability> debugabilityProvider;

  public SsnapModule_ProvideCoreManagerFactory(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<Debuggability> debugabilityProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.debugabilityProvider = debugabilityProvider;
  }

  @Override
  public CoreManager get() {
    // Each call resolves both providers and creates a new CoreManagerImpl. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCoreManager(
            applicationProvider.get(),
            debugabilityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoreManager> create(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<Debuggability> debugabilityProvider) {
    return new SsnapModule_ProvideCoreManagerFactory(
        module, applicationProvider, debugabilityProvider);
  }
}
