package com.amazon.vsearch.permissions;

import android.app.Activity;
import android.os.Build;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Class responsible for all the Cards permissions interactions.
 */
public class CardsPermissionsUtil {

    /**
     * @param activity activity context
     * @param  featureId as string
     *
     * @return If the user has already granted Camera Permission.
     */
    public static boolean hasCardsCameraPermissions(final Activity activity, final String featureId) {
        // Get the activity reference if we don't currently have one
        Activity activityCopy = activity;

        // With no activity passed in, the current activity from ContextService is used instead. If
        // that is also null, the result is false.
        if (activityCopy == null) {
            final ContextService contextService = ShopKitProvider.getService(ContextService.class);
            activityCopy = contextService.getCurrentActivity();
        }

        if (activityCopy != null) {
            // Below Android M, camera permission is granted at install time, so PermissionService
            // is not consulted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            final PermissionService service = ShopKitProvider.getService(PermissionService.class);
            final PermissionRequest permissionRequest = new PermissionRequest(featureId, "camera_permission", activityCopy);
            return service.isGranted(permissionRequest);
        }

        return false;
    }
}
