package com.amazon.mShop.util;

import android.app.Activity;
import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.debug.DebugSettings;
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

    /** Whether this is a debug build. */
    public static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
}
