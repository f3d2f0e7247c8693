/*
 * Dagger Factory that supplies a WeblabDelegate by calling the module's no-argument
 * providesWeblabDelegate on every get(); like the marketplace factory, it keeps only the module
 * and caches nothing.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * @see com.amazon.mobile.ssnap.dagger.DelegateProvider#providesWeblabDelegate()
 */
public final class DelegateProvider_ProvidesWeblabDelegateFactory implements Factory<WeblabDelegate> {
  private final DelegateProvider module;

  public DelegateProvider_ProvidesWeblabDelegateFactory(DelegateProvider module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public WeblabDelegate get() {
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesWeblabDelegate(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WeblabDelegate> create(DelegateProvider module) {
    return new DelegateProvider_ProvidesWeblabDelegateFactory(module);
  }
}
