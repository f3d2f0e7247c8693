/*
 * Exposes the Guava EventBus from SsnapModule.provideEventBus through Dagger's Factory interface,
 * null-checking the module's result on each get.
 */
package com.amazon.mobile.ssnap.dagger;

import com.google.common.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideEventBusFactory
    implements Factory<EventBus> {
  private final SsnapModule module;

  public SsnapModule_ProvideEventBusFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    // A null from the module raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideEventBus(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(
      SsnapModule module) {
    return new SsnapModule_ProvideEventBusFactory(module);
  }
}
