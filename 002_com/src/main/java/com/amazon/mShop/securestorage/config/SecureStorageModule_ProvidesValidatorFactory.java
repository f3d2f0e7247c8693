/*
 * Dagger factory that yields the Validator binding. It keeps no instance of its own, so every
 * get() calls the module again unless the component wraps this factory in a scoped provider.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.impl.Validator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls providesValidator of the module on each get().
 */
public final class SecureStorageModule_ProvidesValidatorFactory implements Factory<Validator> {
  private final SecureStorageModule module;

  public SecureStorageModule_ProvidesValidatorFactory(SecureStorageModule module) {
    // The module is not checked here, so a null one fails only on the first get().
    this.module = module;
  }

  @Override
  public Validator get() {
    // A null Validator from the module throws NullPointerException with this message instead of
    // being injected.
    return Preconditions.checkNotNull(
        module.providesValidator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Validator> create(SecureStorageModule module) {
    return new SecureStorageModule_ProvidesValidatorFactory(module);
  }
}
