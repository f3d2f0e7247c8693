/*
 * Dagger Factory for SystemWideMigration: each get call asks the storage and Context providers in
 * that order and builds a new migration from them. create wraps the providers without calling
 * them, and this factory never reuses an instance.
 */
package com.amazon.mShop.permission.v2.migration;

import android.content.Context;

import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemWideMigration_Factory implements Factory<SystemWideMigration> {
  private final Provider<FeatureLevelPermissionStorage> storageProvider;

  private final Provider<Context> contextProvider;

  public SystemWideMigration_Factory(Provider<FeatureLevelPermissionStorage> storageProvider, Provider<Context> contextProvider) {
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SystemWideMigration get() {
    return new SystemWideMigration(storageProvider.get(), contextProvider.get());
  }

  public static Factory<SystemWideMigration> create(Provider<FeatureLevelPermissionStorage> storageProvider, Provider<Context> contextProvider) {
    return new SystemWideMigration_Factory(storageProvider, contextProvider);
  }
}
