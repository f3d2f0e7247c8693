package com.amazon.mShop.permission.v2.storage;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionStatus;

/**
 * Persistent state of the permission service: each request's feature-level status, which
 * resources were ever requested, and free key/value entries.
 */
public interface FeatureLevelPermissionStorage {

    /** @return the stored status of the request, or null when none was stored */
    PermissionStatus getPermissionStatus(PermissionRequest request);

    void setPermissionStatus(PermissionRequest request, PermissionStatus status);

    /** @return true until {@link #setPermissionRequested} was called for the resource */
    boolean isFirstRequest(PermissionResource resource);

    void setPermissionRequested(PermissionResource resource);

    String read(String key, String defaultValue);

    void save(String key, String value);

    void delete(String key);
}
