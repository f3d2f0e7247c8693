package com.amazon.venezia.guide.unknownsources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Guides the customer to allow this app to install apps, which the device asks once before the first
 * install.
 */
public final class UnknownSourcesGuide {

    /** The screen that needs the guide. */
    public enum GuideType {
        MY_APPS
    }

    private UnknownSourcesGuide() {
    }

    /**
     * @return whether the app may not install apps yet
     */
    public static boolean isGuideNeeded(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * @param type the screen that asks; each is sent to the same device screen
     * @return the intent of the device's screen where the customer allows this app to install apps
     */
    public static Intent getGuideIntent(final GuideType type, final Context context) {
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
    }
}
