package com.amazon.mobile.mash.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Instantiates classes that the app names in its manifest's meta-data.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * Makes an instance, through its no-argument constructor, of the class that the application's
     * meta-data names under the key.
     */
    public static Object newInstanceFromMetaData(Context context, String key) throws CreationException {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            throw new CreationException("No application info for " + context.getPackageName(), e);
        }
        if (className == null) {
            throw new CreationException("No meta-data " + key);
        }
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new CreationException("Cannot instantiate " + className, e);
        }
    }
}
