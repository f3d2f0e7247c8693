/*
 * Keeps the permission service's state in one private SharedPreferences file. A request status is
 * stored as its enum name under "status_" plus the request's key string. A resource flag is stored
 * as a boolean under "requested_" plus the resource name, and free entries use the caller's key
 * unchanged. Every write goes through apply, which commits in the background while reads see the
 * new value at once.
 */
package com.amazon.mShop.permission.v2.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.testsupport.permission.v2.utils.PermissionUtils;

/**
 * {@link FeatureLevelPermissionStorage} in the app's SharedPreferences.
 */
public class SharedPreferencesPermissionStorage implements FeatureLevelPermissionStorage {
    static final String PREFERENCES_NAME = "PermissionServiceV2";
    /**
     * The prefixes keep statuses and resource flags apart, but keys passed to save are not checked
     * against these prefixes.
     */
    private static final String STATUS_PREFIX = "status_";
    private static final String REQUESTED_PREFIX = "requested_";

    private final SharedPreferences mPreferences;

    public SharedPreferencesPermissionStorage(final Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public PermissionStatus getPermissionStatus(final PermissionRequest request) {
        final String status = mPreferences.getString(STATUS_PREFIX + PermissionUtils.getKeyString(request), null);
        // valueOf throws IllegalArgumentException if the stored name is not a PermissionStatus
        // constant.
        return status == null ? null : PermissionStatus.valueOf(status);
    }

    @Override
    public void setPermissionStatus(final PermissionRequest request, final PermissionStatus status) {
        // Goes through save, so a status is stored the same way as a free string entry. A null
        // status throws NullPointerException at name().
        save(STATUS_PREFIX + PermissionUtils.getKeyString(request), status.name());
    }

    @Override
    public boolean isFirstRequest(final PermissionResource resource) {
        // A missing flag reads as false, so a resource counts as a first request until
        // setPermissionRequested stores true. Nothing in this class clears the flag.
        return !mPreferences.getBoolean(REQUESTED_PREFIX + resource.name(), false);
    }

    @Override
    public void setPermissionRequested(final PermissionResource resource) {
        mPreferences.edit().putBoolean(REQUESTED_PREFIX + resource.name(), true).apply();
    }

    @Override
    public String read(final String key, final String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void save(final String key, final String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void delete(final String key) {
        mPreferences.edit().remove(key).apply();
    }
}
