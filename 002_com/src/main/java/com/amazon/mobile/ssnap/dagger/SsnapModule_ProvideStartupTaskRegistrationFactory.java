/*
 * Wraps SsnapModule.provideStartupTaskRegistration, which takes no arguments, as a Factory of
 * StartupTasksRegistration, calling the module on each get and rejecting a null result with
 * NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.startup.StartupTasksRegistration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideStartupTaskRegistrationFactory
    implements Factory<StartupTasksRegistration> {
  private final SsnapModule module;

  public SsnapModule_ProvideStartupTaskRegistrationFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public StartupTasksRegistration get() {
    // This factory caches nothing, so each get is a separate module call.
    return Preconditions.checkNotNull(
        module.provideStartupTaskRegistration(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StartupTasksRegistration> create(
      SsnapModule module) {
    return new SsnapModule_ProvideStartupTaskRegistrationFactory(module);
  }
}
