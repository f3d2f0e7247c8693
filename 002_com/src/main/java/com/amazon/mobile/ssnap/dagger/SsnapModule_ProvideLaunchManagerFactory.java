/*
 * Turns SsnapModule.provideLaunchManager into a Dagger Factory of LaunchManager, calling the
 * module on every get and throwing NullPointerException when it yields null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.api.LaunchManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideLaunchManagerFactory
    implements Factory<LaunchManager> {
  private final SsnapModule module;

  public SsnapModule_ProvideLaunchManagerFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public LaunchManager get() {
    // Repeated gets return whatever the module returns each time; nothing is cached here.
    return Preconditions.checkNotNull(
        module.provideLaunchManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LaunchManager> create(
      SsnapModule module) {
    return new SsnapModule_ProvideLaunchManagerFactory(module);
  }
}
