package com.amazon.mobile.mash.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads what the application declares about itself in its manifest.
 */
public final class ApplicationHelper {
    private ApplicationHelper() {
    }

    /**
     * The string that the application's manifest gives under the meta-data name; null when it
     * gives none.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
