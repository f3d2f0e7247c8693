package com.amazon.mShop.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amazon.mShop.platform.Platform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Arrays;

/**
 * Facts about this build of the app, and the app state last registered with the push service.
 */
public final class BuildUtils {

    private static final String TAG = BuildUtils.class.getSimpleName();
    /** The data store key of the app state last registered with the push service. */
    static final String KIANG_APP_STATE_MARKER_KEY = "kiangAppStateMarker";
    /** The application meta-data that names a beta build. */
    static final String BETA_NAME_META_DATA = "betaName";

    private BuildUtils() {
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.Log.e(TAG, "Package not found", e);
            return null;
        }
    }

    /**
     * @return the app's version name, or "" when it cannot be read
     */
    public static String getVersionName(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * @return the name of this beta build, or null for a release build
     */
    public static String getBetaName(final Context context) {
        try {
            final Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(BETA_NAME_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return whether the app came installed with the device's system
     */
    public static boolean isPreload(final Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * @return a number that changes whenever the app's version, marketplace or locale changes: the state the
     *         push service must know
     */
    public static int getKiangAppStateMarker(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        final Localization localization = ShopKitProvider.getService(Localization.class);
        return Arrays.hashCode(new Object[] {
                info == null ? null : info.getLongVersionCode(),
                localization.getCurrentMarketplace().getObfuscatedId(),
                String.valueOf(localization.getCurrentApplicationLocale())});
    }

    /**
     * @return whether the app state changed since it was last registered with the push service
     */
    public static boolean isKiangUpdateNeeded(final Context context) {
        return getKiangAppStateMarker(context) != Platform.Factory.getInstance().getDataStore().getInt(KIANG_APP_STATE_MARKER_KEY);
    }

    /**
     * Records the app state that the push service now knows.
     */
    public static void setKiangAppStateMarker(final int marker) {
        Platform.Factory.getInstance().getDataStore().putInt(KIANG_APP_STATE_MARKER_KEY, marker);
    }
}
