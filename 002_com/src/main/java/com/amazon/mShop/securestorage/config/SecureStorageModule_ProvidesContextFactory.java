/*
 * Dagger factory that yields the Android Context for the secure storage graph. It caches nothing,
 * so every get() calls the module again unless a scoped provider wraps it.
 */
package com.amazon.mShop.securestorage.config;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls providesContext of the module on each get().
 */
public final class SecureStorageModule_ProvidesContextFactory implements Factory<Context> {
  private final SecureStorageModule module;

  public SecureStorageModule_ProvidesContextFactory(SecureStorageModule module) {
    // The module is not checked here, so a null one fails only on the first get().
    this.module = module;
  }

  @Override
  public Context get() {
    // A null Context from the module throws NullPointerException with this message instead of
    // entering the graph.
    return Preconditions.checkNotNull(
        module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(SecureStorageModule module) {
    return new SecureStorageModule_ProvidesContextFactory(module);
  }
}
