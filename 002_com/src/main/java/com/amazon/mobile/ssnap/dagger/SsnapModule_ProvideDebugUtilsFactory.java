/*
 * Wraps SsnapModule.provideDebugUtils so each get() yields a new DebugUtils, throwing on null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.debug.DebugUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideDebugUtilsFactory
    implements Factory<DebugUtils> {
  private final SsnapModule module;

  public SsnapModule_ProvideDebugUtilsFactory(SsnapModule module) {
    this.module = module;
  }

  @Override
  public DebugUtils get() {
    // Needs no providers, because provideDebugUtils takes no parameters.
    return Preconditions.checkNotNull(
        module.provideDebugUtils(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DebugUtils> create(SsnapModule module) {
    return new SsnapModule_ProvideDebugUtilsFactory(module);
  }
}
