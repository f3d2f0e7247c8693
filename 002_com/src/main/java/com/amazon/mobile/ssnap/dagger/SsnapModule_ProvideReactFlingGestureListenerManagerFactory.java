/*
 * A Dagger factory that calls the module's provideReactFlingGestureListenerManager on every get.
 * Because that provide method is not marked @Nullable, a null result throws with the given
 * message. create builds a factory bound to one module instance.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.modules.fling.ReactFlingGestureListenerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class SsnapModule_ProvideReactFlingGestureListenerManagerFactory
    implements Factory<ReactFlingGestureListenerManager> {
  private final SsnapModule module;

  public SsnapModule_ProvideReactFlingGestureListenerManagerFactory(SsnapModule module) {
    this.module = module;
  }

  @Override
  public ReactFlingGestureListenerManager get() {
    return Preconditions.checkNotNull(
        module.provideReactFlingGestureListenerManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReactFlingGestureListenerManager> create(SsnapModule module) {
    return new SsnapModule_ProvideReactFlingGestureListenerManagerFactory(module);
  }
}
