package com.amazon.mShop.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.mShop.android.lib.R;

/**
 * The version and build lines that the about view and the menu drawers show, read from the app's
 * package information.
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    /**
     * @return the version line, such as "Version 1.2.3"
     */
    public static String getVersionInfo(final Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        return context.getString(R.string.about_version, packageInfo != null ? packageInfo.versionName : "");
    }

    /**
     * @return the build line, such as "Build 123"
     */
    public static String getBuildInfo(final Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        return context.getString(R.string.about_build, packageInfo != null ? String.valueOf(packageInfo.getLongVersionCode()) : "");
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
