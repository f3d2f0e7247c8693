package com.amazon.mShop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Facts about the running app and device, and leaving the app.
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
