/*
 * Adapts SsnapModule.provideDebuggability to Dagger's Factory interface, asking the module for a
 * Debuggability on each get and throwing NullPointerException if it returns null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.debug.Debuggability;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideDebuggabilityFactory
    implements Factory<Debuggability> {
  private final SsnapModule module;

  public SsnapModule_ProvideDebuggabilityFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public Debuggability get() {
    // No instance is kept, so whether callers share one Debuggability is up to the module.
    return Preconditions.checkNotNull(
        module.provideDebuggability(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Debuggability> create(
      SsnapModule module) {
    return new SsnapModule_ProvideDebuggabilityFactory(module);
  }
}
