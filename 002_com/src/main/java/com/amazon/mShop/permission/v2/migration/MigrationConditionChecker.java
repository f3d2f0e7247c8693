/*
 * Decides from FeatureLevelPermissionStorage and the system permission state whether each of the
 * two migrations is due. The system-wide check reads a flag that SystemWideMigration saves under
 * the shared key, and the feature check looks at one request's stored status and its manifest
 * resources.
 */
package com.amazon.mShop.permission.v2.migration;

import android.content.Context;

import com.amazon.mShop.permission.v2.manifest.RequestManifest;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.ResourceStatus;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells which migrations of the state kept before feature-level grants are still due.
 */
@Singleton
public class MigrationConditionChecker {
    /**
     * Shared with SystemWideMigration, which saves "true" under this key when it finishes.
     */
    static final String SYSTEM_WIDE_MIGRATION_KEY = "systemWideMigrationDone";

    private final FeatureLevelPermissionStorage mStorage;
    private final PermissionChecker mPermissionChecker;
    private final Context mContext;

    @Inject
    public MigrationConditionChecker(final FeatureLevelPermissionStorage storage,
            final PermissionChecker permissionChecker, final Context context) {
        mStorage = storage;
        mPermissionChecker = permissionChecker;
        mContext = context;
    }

    public boolean isSystemWideMigrationNeeded() {
        // Only the exact string "true" counts as done: a missing key reads as "false", and any
        // other stored value also leaves the migration due.
        return !"true".equals(mStorage.read(SYSTEM_WIDE_MIGRATION_KEY, "false"));
    }

    /**
     * A request that never had a feature-level status, and whose resources the user already
     * granted at system level, keeps that grant.
     */
    public boolean isFeatureMigrationNeeded(final PermissionRequest request, final RequestManifest manifest) {
        // The empty check matters, because without it the loop below would check nothing and
        // return true for a request with no resources.
        if (mStorage.getPermissionStatus(request) != null || manifest.getPermissions().isEmpty()) {
            return false;
        }
        for (final PermissionResource resource : manifest.getPermissions()) {
            // Any system state other than GRANTED for even one resource, including DENIED or
            // NEVER_ASK_AGAIN, is enough to skip the migration.
            if (mPermissionChecker.getSystemPermissionState(resource, mContext) != ResourceStatus.GRANTED) {
                return false;
            }
        }
        return true;
    }
}
