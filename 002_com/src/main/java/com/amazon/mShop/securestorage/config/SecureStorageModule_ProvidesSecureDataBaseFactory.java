/*
 * Supplies the SecureDataBase binding. get passes the application context to the module, which
 * returns SecureDataBase.getInstance for that context, and a null result is rejected.
 */
package com.amazon.mShop.securestorage.config;

import android.content.Context;

import com.amazon.mShop.securestorage.storage.sqlite.SecureDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecureStorageModule_ProvidesSecureDataBaseFactory implements Factory<SecureDataBase> {
  private final SecureStorageModule module;

  private final Provider<Context> contextProvider;

  public SecureStorageModule_ProvidesSecureDataBaseFactory(SecureStorageModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureDataBase get() {
    // A null database throws a NullPointerException with this message before any data store can be
    // built on it.
    return Preconditions.checkNotNull(
        module.providesSecureDataBase(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SecureDataBase> create(SecureStorageModule module,
      Provider<Context> contextProvider) {
    return new SecureStorageModule_ProvidesSecureDataBaseFactory(module, contextProvider);
  }
}
