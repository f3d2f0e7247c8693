package com.amazon.mas.client.appupdateservice.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The packages whose update failed and that are not updated again until the package changes.
 * A package is named by its name or by its "package:" data string.
 */
public final class UnrecoverableState {
    private static final String PREFERENCES = "com.amazon.mas.client.appupdateservice.UnrecoverableState";

    private UnrecoverableState() {
    }

    private static SharedPreferences preferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String key(final String packageName) {
        return Uri.parse(packageName).getSchemeSpecificPart();
    }

    static void setState(final Context context, final String packageName) {
        preferences(context).edit().putBoolean(key(packageName), true).apply();
    }

    static boolean isUnrecoverable(final Context context, final String packageName) {
        return preferences(context).getBoolean(key(packageName), false);
    }

    /**
     * Forgets the package's failed update, so that it may be updated again.
     */
    public static void resetState(final Context context, final String packageName) {
        if (packageName != null) {
            preferences(context).edit().remove(key(packageName)).apply();
        }
    }
}
