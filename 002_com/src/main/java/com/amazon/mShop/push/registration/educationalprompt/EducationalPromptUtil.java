package com.amazon.mShop.push.registration.educationalprompt;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.push.registration.channels.NotificationChannelHelper;
import com.amazon.platform.service.ShopKitProvider;

import java.util.function.Consumer;

/**
 * The class for push educational prompt related utilities
 */
public class EducationalPromptUtil {
    private static String TAG = "EducationalPromptUtil";

    private static Activity getCurrentActivity() {
        // May return null when no activity is current; every public caller below checks for null
        // before using it.
        return ShopKitProvider.getService(ContextService.class).getCurrentActivity();
    }

    /**
     * @return Whether the build version is Android 13 and beyond.
     */
    public static boolean isOS13Plus() {
        // TIRAMISU is API 33, the first release where POST_NOTIFICATIONS is a runtime permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * @return Whether we should ask OS push permission based on whether the app has shown it once, using the current activity.
     */
    public static boolean isRequestOSPushPermissionFeasible() {
        return isRequestOSPushPermissionFeasible(getCurrentActivity());
    }

    /**
     * @param activity The activity used to call requestPermissions.
     * @return Whether we should ask OS push permission based on whether the app has shown it once.
     */
    public static boolean isRequestOSPushPermissionFeasible(Activity activity) {
        if (activity == null) {
            return false;
        }

        // If notifications are already enabled there is nothing to ask for, so the request is
        // never feasible.
        if (new NotificationChannelHelper(activity).getNotificationManager().areNotificationsEnabled()) {
            return false;
        }

        // Checks only the stored "shown once" flag, not the OS rationale, so after one request
        // this stays false for the app's lifetime.
        return new EducationalPromptValidator(activity, activity).isOSPromptShowableByFlag();
    }

    /**
     * Request push notification permission without a return callback. Make sure you checked making this request is feasible by seeing OS 13+ and
     * {@link EducationalPromptUtil#isRequestOSPushPermissionFeasible() }
     */
    public static void requestOSPushPermission() {
        requestOSPushPermission(ShopKitProvider.getService(ContextService.class).getCurrentActivity());
    }

    /**
     * Request push notification permission without a return callback. Make sure you checked making this request is feasible by seeing OS 13+ and
     * {@link EducationalPromptUtil#isRequestOSPushPermissionFeasible(Activity) }
     *
     * @param activity The app's Activity.
     */
    public static void requestOSPushPermission(Activity activity) {
        if (activity == null) {
            Log.e(TAG, String.format("Attempting to request POST_NOTIFICATIONS permission without an activity"));
            return;
        }
        String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
        // Fire-and-forget: this path does not set the shown flag, unlike
        // requestOSPushPermissionIfFeasible.
        activity.requestPermissions(permissions, 0);
    }

    /**
     * Request the Notification permission.
     *
     * @param activity            The app's Activity.
     * @param requestPermissionCb The callback function to know whether the user will grant the permission.
     */
    public static void requestOSPushPermissionIfFeasible(Activity activity, Consumer<Boolean> requestPermissionCb) {
        // Returns without invoking the callback, so callers get no result when the request is
        // skipped.
        if (activity == null || !EducationalPromptUtil.isRequestOSPushPermissionFeasible(activity)) {
            return;
        }
        String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
        EducationalPromptPermissionHelper.requestPermissions(activity, permissions, 0, (permissionName, grantResults) -> {
            // This method mark we ask for the OS permission once
            new EducationalPromptValidator(activity, activity).setOSPermissionPromptHasShownFlag();
            // An empty grantResults array, as when the dialog is dismissed without a choice,
            // counts as not granted.
            boolean requestPermissionResult = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (requestPermissionCb != null) {
                requestPermissionCb.accept(requestPermissionResult);
            }
            return null;
        });
    }
}
