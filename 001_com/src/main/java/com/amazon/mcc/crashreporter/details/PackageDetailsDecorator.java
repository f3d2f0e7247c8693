/*
 * Looks up the crashed package through the package manager and writes its installed version name
 * and version code into the report, leaving a report without a package name unchanged.
 */
package com.amazon.mcc.crashreporter.details;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.mcc.crashreporter.CrashReport;

/**
 * Adds the installed version of the package that crashed, when it is still installed.
 */
public class PackageDetailsDecorator implements DetailsDecorator {
    private final PackageManager packageManager;

    public PackageDetailsDecorator(final PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public void decorate(final CrashReport report) {
        final String packageName = report.getPackageName();
        // Without a package name there is nothing to look up, so the report gets no version fields
        // at all.
        if (packageName == null) {
            return;
        }
        try {
            final PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            report.putField("versionName", info.versionName);
            report.putField("versionCode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            report.putField("versionName", null);
        }
    }
}
