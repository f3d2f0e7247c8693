package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.service.PermissionRequest;

import java.util.List;

/**
 * Reads the permission manifest: which resources each request of each feature needs.
 */
public interface PermissionManifestReader {

    /**
     * @throws PermissionManifestException FEATURE_NOT_FOUND or MANIFEST_NOT_FOUND when the manifest
     *         holds no such feature or request
     */
    RequestManifest getRequestManifest(PermissionRequest request) throws PermissionManifestException;

    /**
     * @throws PermissionManifestException as {@link #getRequestManifest}, or METADATA_NOT_FOUND
     */
    RequestMetadata getRequestMetadata(PermissionRequest request) throws PermissionManifestException;

    List<FeatureManifest> getAllFeatureManifests();
}
