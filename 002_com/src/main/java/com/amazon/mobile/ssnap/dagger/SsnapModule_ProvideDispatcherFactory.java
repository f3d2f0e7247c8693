/*
 * Wraps SsnapModule.provideDispatcher as a Factory of the concrete DispatcherImpl type, which each
 * get obtains from the module and checks to be non-null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.api.DispatcherImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideDispatcherFactory
    implements Factory<DispatcherImpl> {
  private final SsnapModule module;

  public SsnapModule_ProvideDispatcherFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public DispatcherImpl get() {
    // The module is consulted on every call; this class holds no instance of its own.
    return Preconditions.checkNotNull(
        module.provideDispatcher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DispatcherImpl> create(
      SsnapModule module) {
    return new SsnapModule_ProvideDispatcherFactory(module);
  }
}
