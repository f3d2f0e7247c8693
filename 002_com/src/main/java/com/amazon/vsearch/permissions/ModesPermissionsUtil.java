/*
 * Reports whether camera or photo access is already granted by asking PermissionService, without
 * showing a prompt. Both methods follow the same steps. A null argument is replaced with the
 * current activity from ContextService, and any version below Android M counts as granted. The
 * feature id, "stylesnap" or "visual_search", comes from the shared features provider. The result
 * is false when no activity or no provider is available.
 */
package com.amazon.vsearch.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.modes.ModesCommonListenerUtil;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;

public class ModesPermissionsUtil {
    /**
     * @param activity activity context
     *
     * @return If the user has already granted Camera Permission.
     */
    public static boolean hasCameraPermissions(final Context activity) {
        // Get the activity reference if we don't currently have one
        Activity activityCopy;

        // A null argument is replaced by the foreground activity. A non-null argument must be an
        // Activity, because it is cast.
        if (activity == null) {
            final ContextService contextService = ShopKitProvider.getService(ContextService.class);
            activityCopy = contextService.getCurrentActivity();
        } else {
            activityCopy = (Activity) activity;
        }

        if (activityCopy != null) {
            // Runtime permissions start at Android M, so on earlier versions access counts as
            // granted once an activity exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            // The feature id follows the provider so the check matches the feature the permission
            // was requested under, for example "stylesnap" when it is enabled.
            final FeaturesProvider featuresProvider = ModesCommonListenerUtil.getInstance().getModesCommonListeners().getFeaturesProvider();

            if (featuresProvider != null) {
                String featureName = "visual_search";

                if (featuresProvider.isStyleSnapEnabled()) {
                    featureName = "stylesnap";
                }

                final PermissionService service = ShopKitProvider.getService(PermissionService.class);
                final PermissionRequest permissionRequest = new PermissionRequest(featureName, "camera_permission", activityCopy);
                return service.isGranted(permissionRequest);
            }
        }

        // Reached when no activity was found or the provider is null; callers then treat camera
        // access as missing.
        return false;
    }

    /**
     * Same steps as hasCameraPermissions, but checks "photo_permission"; the feature id is chosen
     * from the provider the same way.
     */
    public static boolean hasPhotoPermissions(final Context activity) {
        // Get the activity reference if we don't currently have one
        Activity activityCopy;

        if (activity == null) {
            final ContextService contextService = ShopKitProvider.getService(ContextService.class);
            activityCopy = contextService.getCurrentActivity();
        } else {
            activityCopy = (Activity) activity;
        }

        if (activityCopy != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            final FeaturesProvider featuresProvider = ModesCommonListenerUtil.getInstance().getModesCommonListeners().getFeaturesProvider();

            if (featuresProvider != null) {
                String featureName = "visual_search";

                if (featuresProvider.isStyleSnapEnabled()) {
                    featureName = "stylesnap";
                }

                final PermissionService service = ShopKitProvider.getService(PermissionService.class);
                final PermissionRequest permissionRequest = new PermissionRequest(featureName, "photo_permission", activityCopy);
                return service.isGranted(permissionRequest);
            }
        }

        // Reached when no activity or provider is available, so callers treat photo access as
        // missing.
        return false;
    }
}
