/*
 * Adapts SsnapModule.provideDebugSettings to Dagger's Factory interface: each get asks the module
 * for a DebugSettings and throws NullPointerException instead of returning null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.debug.DebugSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideDebugSettingsFactory
    implements Factory<DebugSettings> {
  private final SsnapModule module;

  public SsnapModule_ProvideDebugSettingsFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public DebugSettings get() {
    // Nothing is cached here; every get calls the module again.
    return Preconditions.checkNotNull(
        module.provideDebugSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DebugSettings> create(
      SsnapModule module) {
    return new SsnapModule_ProvideDebugSettingsFactory(module);
  }
}
