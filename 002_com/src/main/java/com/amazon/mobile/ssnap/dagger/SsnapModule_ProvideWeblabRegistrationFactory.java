/*
 * Exposes SsnapModule.provideWeblabRegistration through Dagger's Factory interface, returning the
 * module's WeblabRegistration on each get after a null check that throws NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.weblab.WeblabRegistration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideWeblabRegistrationFactory
    implements Factory<WeblabRegistration> {
  private final SsnapModule module;

  public SsnapModule_ProvideWeblabRegistrationFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public WeblabRegistration get() {
    // No instance is kept here; reuse depends only on the module.
    return Preconditions.checkNotNull(
        module.provideWeblabRegistration(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WeblabRegistration> create(
      SsnapModule module) {
    return new SsnapModule_ProvideWeblabRegistrationFactory(module);
  }
}
