/*
 * Adapts SsnapModule.provideSsnapPlatform to Dagger's Factory interface: each get asks the module
 * for an SsnapPlatform and throws NullPointerException if it returns null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideSsnapPlatformFactory
    implements Factory<SsnapPlatform> {
  private final SsnapModule module;

  public SsnapModule_ProvideSsnapPlatformFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public SsnapPlatform get() {
    // Nothing is held between calls; every get goes to the module.
    return Preconditions.checkNotNull(
        module.provideSsnapPlatform(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SsnapPlatform> create(
      SsnapModule module) {
    return new SsnapModule_ProvideSsnapPlatformFactory(module);
  }
}
