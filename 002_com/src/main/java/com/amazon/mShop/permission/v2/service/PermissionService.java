package com.amazon.mShop.permission.v2.service;

/**
 * Main interface for the mShop Permission Service
 */
public interface PermissionService {

    /**
     * Requires android resource permissions and optionally presents a prompt dialog in applicable situations
     *
     * @param request {@link PermissionRequest} a valid request
     * @return the prompt for the requested resources
     */
    PermissionPrompt requireForFeature(final PermissionRequest request);

    /**
     * Requires android resource permissions and presents a prompt dialog with prompt copy in applicable situations.
     * Please see {@link PermissionUIResources} to construct and learn more
     *
     * @param request          {@link PermissionRequest} a valid request
     * @param promptingPresets holds resources required to build a localized fallback prompt
     * @return the prompt for the requested resources
     * @deprecated Client provided promptPresets is now deprecated. Please use recommended {@link #requireForFeature(PermissionRequest)}
     */
    @Deprecated
    PermissionPrompt requireForFeature(final PermissionRequest request, final PermissionUIResources promptingPresets);

    /**
     * Returns whether the requested resources are granted
     *
     * @param request {@link PermissionRequest} a valid request
     * @return true if the requested resources are granted
     */
    boolean isGranted(final PermissionRequest request);

    /**
     * Returns whether the granted location is precise
     */
    boolean isLocationPrecise(final PermissionRequest request);

}
