/*
 * Dagger factory that yields the FeatureLever binding. It caches nothing, so each get() reaches
 * the module again unless the component wraps this factory in a scoped provider.
 */
package com.amazon.mShop.securestorage.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls providesFeatureLever of the module on each get().
 */
public final class SecureStorageModule_ProvidesFeatureLeverFactory implements Factory<FeatureLever> {
  private final SecureStorageModule module;

  public SecureStorageModule_ProvidesFeatureLeverFactory(SecureStorageModule module) {
    // The module is not checked here, so a null one fails only on the first get().
    this.module = module;
  }

  @Override
  public FeatureLever get() {
    // A null FeatureLever from the module throws NullPointerException with this message instead of
    // being injected.
    return Preconditions.checkNotNull(
        module.providesFeatureLever(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeatureLever> create(SecureStorageModule module) {
    return new SecureStorageModule_ProvidesFeatureLeverFactory(module);
  }
}
