/*
 * Runs the due migrations for a request in a fixed order: the once-per-install system-wide
 * migration first, then the feature-level migration for that request. MigrationConditionChecker
 * decides whether each is due, and the request's manifest comes from PermissionManifestReader.
 */
package com.amazon.mShop.permission.v2.migration;

import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.service.PermissionRequest;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the migrations that are due before a request is checked.
 */
@Singleton
public class PermissionMigrationService {
    private final MigrationConditionChecker mConditionChecker;
    private final SystemWideMigration mSystemWideMigration;
    private final FeatureMigration mFeatureMigration;
    private final PermissionManifestReader mManifestReader;

    @Inject
    public PermissionMigrationService(final MigrationConditionChecker conditionChecker,
            final SystemWideMigration systemWideMigration, final FeatureMigration featureMigration,
            final PermissionManifestReader manifestReader) {
        mConditionChecker = conditionChecker;
        mSystemWideMigration = systemWideMigration;
        mFeatureMigration = featureMigration;
        mManifestReader = manifestReader;
    }

    /**
     * @throws PermissionManifestException when the request is not in the manifest
     */
    public void runMigration(final PermissionRequest request) throws PermissionManifestException {
        // Runs before the manifest lookup, so it still happens when the request is missing from
        // the manifest and the method then throws.
        if (mConditionChecker.isSystemWideMigrationNeeded()) {
            mSystemWideMigration.migrate();
        }
        // getRequestManifest is called on every run, and its PermissionManifestException
        // propagates from here before any feature migration.
        if (mConditionChecker.isFeatureMigrationNeeded(request, mManifestReader.getRequestManifest(request))) {
            mFeatureMigration.migrate(request);
        }
    }
}
