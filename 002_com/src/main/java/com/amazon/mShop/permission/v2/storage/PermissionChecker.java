package com.amazon.mShop.permission.v2.storage;

import android.content.Context;

import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.manifest.RequestManifest;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.ResourceStatus;

import java.util.List;
import java.util.Map;

/**
 * Checks and requests permissions at the feature level (the app's own consent) and at the system
 * level (Android's runtime permissions).
 */
public interface PermissionChecker {

    /** Hears the system state of one resource after a request. */
    interface Callback {
        void onResult(ResourceStatus status);
    }

    /** Hears the system state of each resource after a request. */
    interface CallbackForMultiplePermissions {
        void onResult(Map<PermissionResource, ResourceStatus> statuses);
    }

    ResourceStatus getSystemPermissionState(PermissionResource permissionResource, Context context);

    boolean isCoarseLocationEnabled();

    /**
     * @throws PermissionManifestException when the request is not in the manifest
     */
    boolean isGrantedOnFeature(PermissionRequest permissionRequest) throws PermissionManifestException;

    boolean isGrantedOnFeature(PermissionRequest permissionRequest, RequestManifest manifest);

    void requestSystemPermission(PermissionResource permissionResource, Context activity, Callback callback);

    void requestSystemPermissions(List<PermissionResource> permissionResources, Context activity,
            CallbackForMultiplePermissions callback);

    boolean isFineLocationGranted(Context context);
}
