/*
 * Packs a request and its UI parameters into a launch-options bundle and asks the SSNAP service to
 * launch the permission feature with them. The method reports success as a boolean and logs an
 * error event against the request whenever the launch does not happen.
 */
package com.amazon.mShop.permission.v2.util;

import android.content.Context;
import android.os.Bundle;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Shows the permission UI as the SSNAP feature {@link #FEATURE_NAME}. The feature reads the
 * request from its launch options and reports back through InternalPermissionService.
 */
public class MShopPermissionSsnapUIRenderer {
    /**
     * These two strings are passed to launchFeature as the feature name and the launch point, and
     * together they select what SSNAP opens.
     */
    static final String FEATURE_NAME = "PermissionService";
    static final String LAUNCH_POINT = "requireForFeature";

    private final EventLogger mEventLogger;

    @Inject
    public MShopPermissionSsnapUIRenderer(final EventLogger eventLogger) {
        mEventLogger = eventLogger;
    }

    /**
     * @return whether the feature was launched
     */
    public boolean launchActivity(final PermissionInterstitialRenderer.UIParameters uiParameters) {
        final PermissionRequest request = uiParameters.getPermissionRequest();
        final Bundle launchOptions = new Bundle();
        launchOptions.putString("featureId", request.getFeatureId());
        launchOptions.putString("requestId", request.getRequestId());
        launchOptions.putString("featureName", uiParameters.permissionUIResources.getFeatureName());
        launchOptions.putString("description", uiParameters.permissionUIResources.getDescription());
        // Resources are sent as their enum names, in the order uiParameters.resources gives them,
        // because the bundle list holds strings.
        final ArrayList<String> resources = new ArrayList<>();
        for (final PermissionResource resource : uiParameters.resources) {
            resources.add(resource.name());
        }
        launchOptions.putStringArrayList("resources", resources);

        final Context context = request.getContext();
        // The null return is handled below, so a missing SSNAP service counts as a failed launch
        // rather than causing an error.
        final SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        // The order of the checks matters. A null context, a null service or an unavailable
        // service skips launchFeature and gives false. Otherwise the result is whatever
        // launchFeature returns.
        final boolean launched = context != null && ssnapService != null && ssnapService.isAvailable()
                && ssnapService.getLaunchManager().launchFeature(context, FEATURE_NAME, LAUNCH_POINT, launchOptions);
        if (!launched) {
            mEventLogger.recordErrorEvent("ssnapLaunchFailed", request);
        }
        return launched;
    }
}
