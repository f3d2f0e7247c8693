/*
 * Dagger Factory for FeatureMigration: each get call asks the storage provider once and passes the
 * result to a new FeatureMigration, while create only wraps the provider and builds nothing.
 */
package com.amazon.mShop.permission.v2.migration;

import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureMigration_Factory implements Factory<FeatureMigration> {
  private final Provider<FeatureLevelPermissionStorage> storageProvider;

  public FeatureMigration_Factory(Provider<FeatureLevelPermissionStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public FeatureMigration get() {
    return new FeatureMigration(storageProvider.get());
  }

  public static Factory<FeatureMigration> create(Provider<FeatureLevelPermissionStorage> storageProvider) {
    return new FeatureMigration_Factory(storageProvider);
  }
}
