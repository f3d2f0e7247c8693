/*
 * Dagger Factory for MigrationConditionChecker: get asks the storage, PermissionChecker and
 * Context providers in that order and passes their results to the constructor in the same order.
 */
package com.amazon.mShop.permission.v2.migration;

import android.content.Context;

import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationConditionChecker_Factory implements Factory<MigrationConditionChecker> {
  private final Provider<FeatureLevelPermissionStorage> storageProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  private final Provider<Context> contextProvider;

  public MigrationConditionChecker_Factory(Provider<FeatureLevelPermissionStorage> storageProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<Context> contextProvider) {
    this.storageProvider = storageProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MigrationConditionChecker get() {
    // Builds a new checker on every call; this factory holds only the providers and never reuses
    // an instance.
    return new MigrationConditionChecker(storageProvider.get(), permissionCheckerProvider.get(), contextProvider.get());
  }

  /**
   * Wraps the three providers without calling them.
   */
  public static Factory<MigrationConditionChecker> create(Provider<FeatureLevelPermissionStorage> storageProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<Context> contextProvider) {
    return new MigrationConditionChecker_Factory(storageProvider, permissionCheckerProvider, contextProvider);
  }
}
