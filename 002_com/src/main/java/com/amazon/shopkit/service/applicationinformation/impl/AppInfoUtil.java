package com.amazon.shopkit.service.applicationinformation.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the version and build of the app, for the crash handler and the about screens.
 */
public final class AppInfoUtil {

    private static final String BUILD_REVISION_FILE_NAME = "build_revision";

    private AppInfoUtil() {
    }

    /**
     * @return The app's version name without what follows its first underscore, or null if it
     *         can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            final String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            final int underscore = versionName == null ? -1 : versionName.indexOf('_');
            return underscore >= 0 ? versionName.substring(0, underscore) : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return The revision the app was built from, from its build_revision raw resource, or null
     *         if there is none.
     */
    public static String getBrazilRevisionNumber(Context context) {
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier(BUILD_REVISION_FILE_NAME, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(resources.openRawResource(id), StandardCharsets.UTF_8))) {
            final String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * @return The version line shown to the customer.
     */
    public static String getVersionInfo(Context context) {
        return "Version " + getVersionName(context);
    }

    /**
     * @return The build line shown to the customer.
     */
    public static String getBuildInfo(Context context) {
        return "Build " + getBrazilRevisionNumber(context);
    }
}
