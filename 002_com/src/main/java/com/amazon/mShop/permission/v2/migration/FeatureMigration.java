/*
 * Records a GRANTED feature-level status for a request in FeatureLevelPermissionStorage. It writes
 * without checking anything, and PermissionMigrationService calls it only after
 * MigrationConditionChecker.isFeatureMigrationNeeded returns true.
 */
package com.amazon.mShop.permission.v2.migration;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stores the feature-level grant of a request whose system grants came first.
 */
@Singleton
public class FeatureMigration {
    private final FeatureLevelPermissionStorage mStorage;

    @Inject
    public FeatureMigration(final FeatureLevelPermissionStorage storage) {
        mStorage = storage;
    }

    public void migrate(final PermissionRequest request) {
        mStorage.setPermissionStatus(request, PermissionStatus.GRANTED);
    }
}
