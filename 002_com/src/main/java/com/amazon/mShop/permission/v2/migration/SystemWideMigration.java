/*
 * Marks in FeatureLevelPermissionStorage each PermissionResource that Android already reports as
 * granted to the app. It then saves the flag that MigrationConditionChecker reads to treat this
 * migration as done.
 */
package com.amazon.mShop.permission.v2.migration;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Once per install: every resource that Android already grants counts as requested before.
 */
@Singleton
public class SystemWideMigration {
    private final FeatureLevelPermissionStorage mStorage;
    private final Context mContext;

    @Inject
    public SystemWideMigration(final FeatureLevelPermissionStorage storage, final Context context) {
        mStorage = storage;
        mContext = context;
    }

    public void migrate() {
        for (final PermissionResource resource : PermissionResource.values()) {
            // INVALID_RESOURCE never has its Android permission string read, and a null string
            // from any other resource also skips the check.
            final String permission = resource == PermissionResource.INVALID_RESOURCE
                    ? null : resource.androidPermissionString();
            if (permission != null
                    && ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                mStorage.setPermissionRequested(resource);
            }
        }
        // Saved only after the loop, so if the loop throws, the flag stays unset and the migration
        // is due again on the next run.
        mStorage.save(MigrationConditionChecker.SYSTEM_WIDE_MIGRATION_KEY, "true");
    }
}
