/*
 * Dagger factory that yields the Executor that the secure storage graph hands to its parts. It
 * keeps no instance itself, so each get() calls the module anew unless a scoped provider wraps it.
 */
package com.amazon.mShop.securestorage.config;

import java.util.concurrent.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls providesExecutor of the module on each get().
 */
public final class SecureStorageModule_ProvidesExecutorFactory implements Factory<Executor> {
  private final SecureStorageModule module;

  public SecureStorageModule_ProvidesExecutorFactory(SecureStorageModule module) {
    // The module is not checked here, so a null one fails only on the first get().
    this.module = module;
  }

  @Override
  public Executor get() {
    // A null Executor from the module throws NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(
        module.providesExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(SecureStorageModule module) {
    return new SecureStorageModule_ProvidesExecutorFactory(module);
  }
}
