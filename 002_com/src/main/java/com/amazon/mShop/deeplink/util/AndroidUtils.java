package com.amazon.mShop.deeplink.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads settings that the app's manifest gives as application meta-data.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /**
     * @return the boolean meta-data of the key, or the default when the manifest does not set it
     */
    public static boolean getConfigFlag(final Context context, final String key, final boolean defaultValue) {
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            return metaData != null ? metaData.getBoolean(key, defaultValue) : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
