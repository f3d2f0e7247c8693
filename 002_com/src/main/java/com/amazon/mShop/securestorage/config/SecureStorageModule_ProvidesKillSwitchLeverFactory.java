/*
 * Dagger factory that yields the KillSwitchLever binding for the secure storage graph. It keeps no
 * instance of its own, so every get() calls the module again unless the component wraps this
 * factory in a scoped provider.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls providesKillSwitchLever of the module on each get().
 */
public final class SecureStorageModule_ProvidesKillSwitchLeverFactory implements Factory<KillSwitchLever> {
  private final SecureStorageModule module;

  public SecureStorageModule_ProvidesKillSwitchLeverFactory(SecureStorageModule module) {
    // The module is not checked here, so a null one fails only on the first get().
    this.module = module;
  }

  @Override
  public KillSwitchLever get() {
    // A null KillSwitchLever from the module throws NullPointerException with this message instead
    // of being handed to a listener or other injectee.
    return Preconditions.checkNotNull(
        module.providesKillSwitchLever(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KillSwitchLever> create(SecureStorageModule module) {
    return new SecureStorageModule_ProvidesKillSwitchLeverFactory(module);
  }
}
