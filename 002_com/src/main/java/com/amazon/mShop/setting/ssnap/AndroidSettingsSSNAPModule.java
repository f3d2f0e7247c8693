package com.amazon.mShop.setting.ssnap;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.util.StringTokenizer;

/**
 * The annotation name and getName both read AndroidSettings; keep them equal.
 */
@ReactModule(name = "AndroidSettings")
public class AndroidSettingsSSNAPModule extends ReactContextBaseJavaModule {

    public AndroidSettingsSSNAPModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AndroidSettings";
    }

    private static final String ACCESSIBILITY_ENABLED_ON_VALUE = "1";
    private static final String COMPONENT_NAME_SEPARATOR = ":";

    /**
     * Open up accessibility setting
     */
    @ReactMethod
    public void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from the application context, not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    /*
     * Check to see if the devices Accessibility option is turned on.
     */
    private boolean isAccessibilityEnabled() {
        // A missing setting or any value other than "1" counts as off.
        return ACCESSIBILITY_ENABLED_ON_VALUE.equals(Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED));
    }

    /**
     * See if the device has a certain accessibility service turned on.
     *
     * @param packageName PackageName of the component
     * @param className Class name of the component
     * @param promise A promise which resolves with whether the accessibility service is enabled.
     *
     */
    @ReactMethod
    public void isAccessibilityEnabled(String packageName, String className, Promise promise) {
        // ComponentName does not take null parts, so null input resolves false instead of failing.
        if (packageName == null || className == null ) {
            promise.resolve(false);
            return;
        }
        ComponentName componentName = new ComponentName(packageName, className);
        // Both the global accessibility switch and this service's own entry must be on.
        promise.resolve(isAccessibilityEnabled() && containsComponent(componentName, getCurrentComponents()));
    }

    @ReactMethod
    public void isAppAccessibilityServiceEnabled(String className, Promise promise) {
        // Uses this app's own package, so className must be a service class of this app.
        isAccessibilityEnabled(getReactApplicationContext().getPackageName(), className, promise);
    }

    //Check if the app has permission to draw overlay
    @ReactMethod
    public void isDrawOverlayPermissionEnabled(Promise promise) {
        promise.resolve(isDrawOverlayPermissionEnabled());
    }

    /**
     * Prompt user to enable app to draw overlay permission when needed
     *
     * Sends an intent to open the overlay permission setting and watches the permission; when it changes
     * within the timeout, the app is brought back to the front.
     *
     * @param timeoutInMillis Time that the request is valid for in milliseconds. After this time, the app will not be
     *                        relaunched. This prevents the app from being relaunched in the future times when the user
     *                        toggles the permission, even when they are not in the context.
     */
    @ReactMethod
    public void requestDrawOverlayPermissionWithTimeOut(final int timeoutInMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The "package:" URI opens the overlay setting for this app only.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getReactApplicationContext().getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Deadline fixed at request time, e.g. a timeout of 30000 at 1,000,000 ms gives
            // 1,030,000. A zero or negative timeout never brings the app back.
            final long lastRequestDrawOverValidUntil = System.currentTimeMillis() + timeoutInMillis;
            final AppOpsManager appOpsManager = (AppOpsManager) getReactApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            // The listener is registered before the settings screen opens so a change made there
            // is not missed.
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getReactApplicationContext().getPackageName(), new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    // On API 26 and 27 the mode is read again here, and the listener keeps
                    // watching until it is MODE_ALLOWED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                        String appPackageName = getReactApplicationContext().getPackageName();

                        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), appPackageName);

                        if (mode != AppOpsManager.MODE_ALLOWED) {
                            return;
                        }
                    }

                    // After the deadline nothing is launched, but the listener is still removed
                    // below.
                    if (lastRequestDrawOverValidUntil > System.currentTimeMillis()) {
                        Activity activity = getCurrentActivity();
                        if (null != activity) {
                            Intent redirectBackIntent = new Intent(activity, activity.getClass());
                            redirectBackIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(redirectBackIntent);
                            appOpsManager.stopWatchingMode(this);
                            // Return since the current activity is still present in the back stack
                            // and we do not want it to be re-created.
                            return;
                        } else {
                            // With no current activity, the app is started through its launch
                            // intent from the application context.
                            Intent launchIntent = getReactApplicationContext().getPackageManager().getLaunchIntentForPackage(getReactApplicationContext().getPackageName());
                            getReactApplicationContext().startActivity(launchIntent);
                        }
                    }

                    // Reached after the deadline passes or after a fresh launch; either way the
                    // watch ends.
                    appOpsManager.stopWatchingMode(this);
                }
            });

            getReactApplicationContext().startActivity(intent);
        }
    }

    /**
     * Check if the draw overlay permission is required and whether it is already granted.
     */
    private boolean isDrawOverlayPermissionEnabled() {
        Context context = getReactApplicationContext();
        boolean overlayRequired = false;
        // Below API 23 the overlay is treated as allowed; the returned flag means the overlay can
        // be drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            overlayRequired = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // On API 26 and 27, when canDrawOverlays says no, a 0x0 transparent, non-touchable
            // overlay view is added and removed at once; if addView does not throw, the overlay
            // counts as allowed.
            if (Settings.canDrawOverlays(context)) {
                overlayRequired = true;
            } else {
                try {
                    WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (window != null) {
                        View viewToAdd = new View(context);

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                PixelFormat.TRANSPARENT);
                        viewToAdd.setLayoutParams(params);
                        window.addView(viewToAdd, params);
                        window.removeView(viewToAdd);

                        overlayRequired = true;
                    }
                } catch (Exception e) {
                    // Any failure here leaves the result false.
                    e.printStackTrace();
                }
            }
        } else {
            overlayRequired = Settings.canDrawOverlays(context);
        }
        return overlayRequired;
    }

    private String getCurrentComponents() {
        return Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    }

    /**
     * Returns True if currentAccessibilityComponents (list of enabled accessibility service) contains the accessibilityComponentName.
     *
     * @param accessibilityComponentName The accessibility service object to check.
     * @param currentAccessibilityComponents A list of accessibility service that are currently turned on by the user.
     *
     * @return true if currentAccessibilityComponents contains the accessibilityService.
     */
    private static boolean containsComponent(ComponentName accessibilityComponentName, String currentAccessibilityComponents) {
        boolean isServiceEnabled = false;

        // A null or empty setting means no service is enabled.
        if (TextUtils.isEmpty(currentAccessibilityComponents)) {
            return isServiceEnabled;
        }

        // The setting is a colon-separated list of flattened names; token
        // "com.example/com.example.Svc" matches ComponentName("com.example", "com.example.Svc").
        StringTokenizer stringTokenizer = new StringTokenizer(currentAccessibilityComponents, COMPONENT_NAME_SEPARATOR);
        String componentNameString = accessibilityComponentName.flattenToString();

        while (stringTokenizer.hasMoreTokens()) {
            String next = stringTokenizer.nextToken();
            if (componentNameString.equals(next)) {
                return true;
            }
        }

        return isServiceEnabled;
    }
}
