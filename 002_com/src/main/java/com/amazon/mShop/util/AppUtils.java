package com.amazon.mShop.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.content.pm.PackageManager;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import java.util.List;
import java.util.Locale;

/**
 * Facts about the running app and device, switching the marketplace, and leaving the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Closes every screen of the app's task.
     */
    public static void exitApp() {
        final Activity activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    /**
     * @return the id of the app's current marketplace
     */
    public static String getObfuscatedMarketplaceId(final Context context) {
        return ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId();
    }

    /**
     * @return the id of the device
     */
    public static String getDeviceId(final Context context) {
        return ShopKitProvider.getService(DeviceInformation.class).getDeviceId();
    }

    /**
     * @return whether the device is a Fire device
     */
    public static boolean isKindleFire() {
        return ShopKitProvider.getService(DeviceInformation.class).isFireDevice();
    }

    /**
     * @return whether this is the lite app, the one published on Google Play
     */
    public static boolean isLiteVersion() {
        return VersionUtil.isLiteVersion();
    }

    /** Whether this is a debug build. */
    public static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * Asks the customer whether to switch to the marketplace of the store id, without listeners
     * for the choice.
     */
    public static void showSwitchMarketplaceDialog(final Activity activity, final String storeId, final Locale locale,
            final String message, final Intent intent, final boolean finishActivityOnCancel) {
        showSwitchMarketplaceDialog(activity, storeId, locale, message, intent, finishActivityOnCancel, null, null);
    }

    /**
     * Asks the customer whether to switch to the marketplace of the store id. OK switches to it,
     * in the locale, and then starts the intent; Cancel, back or an outside touch keep the current
     * marketplace.
     *
     * @param finishActivityOnCancel whether the activity is finished when the customer cancels
     * @param onConfirm told when the customer chooses OK, or null
     * @param onCancel told when the customer cancels, or null
     */
    public static void showSwitchMarketplaceDialog(final Activity activity, final String storeId, final Locale locale,
            final String message, final Intent intent, final boolean finishActivityOnCancel,
            final View.OnClickListener onConfirm, final View.OnClickListener onCancel) {
        final AmazonAlertDialog dialog = new AmazonAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialogInterface, which) -> {
                    if (onConfirm != null) {
                        onConfirm.onClick(null);
                    }
                    final Localization localization = ShopKitProvider.getService(Localization.class);
                    localization.switchMarketplace(new SwitchMarketplaceRequest.Builder()
                            .marketplace(localization.getMarketplaceForObfuscatedId(storeId))
                            .locale(locale).startActivityIntent(intent).build());
                })
                .setNegativeButton(R.string.alert_cancel_button, (dialogInterface, which) -> dialogInterface.cancel())
                .setOnCancelListener(dialogInterface -> {
                    if (onCancel != null) {
                        onCancel.onClick(null);
                    }
                    if (finishActivityOnCancel) {
                        activity.finish();
                    }
                })
                .setCancelable(true)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * @return whether the system ranks the app's process as the one the user is in
     */
    public static boolean isApplicationForeground() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * @return whether the app of this package is installed on the device
     */
    public static boolean isAppInstalled(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return whether this is a beta build of the app
     */
    public static boolean isBetaApp() {
        return ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion();
    }

    /**
     * Starts the app afresh from its launch screen, in a new task that replaces the current one.
     */
    public static void restartApp() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
