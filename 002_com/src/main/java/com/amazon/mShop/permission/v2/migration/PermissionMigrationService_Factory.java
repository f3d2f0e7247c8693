/*
 * Dagger Factory for PermissionMigrationService: it holds one provider per constructor argument,
 * and on each get call it asks all four and builds a new service from their results.
 */
package com.amazon.mShop.permission.v2.migration;

import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionMigrationService_Factory implements Factory<PermissionMigrationService> {
  /**
   * The four providers are stored in constructor-argument order: condition checker, system-wide
   * migration, feature migration, manifest reader.
   */
  private final Provider<MigrationConditionChecker> conditionCheckerProvider;

  private final Provider<SystemWideMigration> systemWideMigrationProvider;

  private final Provider<FeatureMigration> featureMigrationProvider;

  private final Provider<PermissionManifestReader> manifestReaderProvider;

  public PermissionMigrationService_Factory(Provider<MigrationConditionChecker> conditionCheckerProvider, Provider<SystemWideMigration> systemWideMigrationProvider, Provider<FeatureMigration> featureMigrationProvider, Provider<PermissionManifestReader> manifestReaderProvider) {
    this.conditionCheckerProvider = conditionCheckerProvider;
    this.systemWideMigrationProvider = systemWideMigrationProvider;
    this.featureMigrationProvider = featureMigrationProvider;
    this.manifestReaderProvider = manifestReaderProvider;
  }

  @Override
  public PermissionMigrationService get() {
    // Each call asks every provider anew, so the service receives whatever instances those
    // providers hand out at that moment; this factory never reuses an earlier service.
    return new PermissionMigrationService(conditionCheckerProvider.get(), systemWideMigrationProvider.get(), featureMigrationProvider.get(), manifestReaderProvider.get());
  }

  /**
   * Only wraps the providers; nothing is built until get runs.
   */
  public static Factory<PermissionMigrationService> create(Provider<MigrationConditionChecker> conditionCheckerProvider, Provider<SystemWideMigration> systemWideMigrationProvider, Provider<FeatureMigration> featureMigrationProvider, Provider<PermissionManifestReader> manifestReaderProvider) {
    return new PermissionMigrationService_Factory(conditionCheckerProvider, systemWideMigrationProvider, featureMigrationProvider, manifestReaderProvider);
  }
}
