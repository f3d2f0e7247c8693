/*
 * Settings entry for the app version. It gives the heading from a resource key, a subheading with
 * the installed version name, and VersionSettingsFragment as its detail screen. The entry is
 * offered only while the SNUFFY feature is off. The subheading is computed synchronously in
 * createSubheading. The asynchronous paths, retrieveSubheading and getSubheading, both return
 * null.
 */
package com.amazon.mas.bamberg.settings.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.DelayedSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * This class is responsible for displaying the version of the package
 * that is installed.
 */
public class VersionSettingsGroup extends DelayedSettingsGroup {

    private static final Logger LOG = Logger.getLogger("BambergSettings", VersionSettingsGroup.class);

    private final Context context;
    private final ResourceCache resourceCache;

    @Inject
    public VersionSettingsGroup(final Context context,final ResourceCache resourceCache) {
        this.context = context;
        this.resourceCache = resourceCache;
    }

    @Override
    public int getPosition() {
        return 7;
    }

    @Override
    public String getHeading() {
        return resourceCache.getText("SettingsVersion_title_Version").toString();
    }

    @Override
    public String createSubheading() {
        // This empty string is what callers get if the package lookup fails.
        String ret = "";
        String packageName = context.getPackageName();
        LOG.i("Getting version name for package: " + packageName);

        final PackageManager packageManager = context.getPackageManager();
        LOG.i("Got package manager.");
        try {
            // Flags of 0 request the basic package info, which includes versionName.
            final PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
            LOG.i("Got package info: " + pkgInfo + " with version name: " + pkgInfo.versionName);
            // The resource text is used as a format template. For example, a template of "Version
            // %s" with versionName "1.2" gives "Version 1.2".
            ret = String.format(resourceCache.getText(
                    "Settings_label_version_text").toString(),
                    pkgInfo.versionName);
        } catch (final PackageManager.NameNotFoundException e) {
            // pretty crazy if we get here.
        }
        return ret;
    }

    @Override
    public boolean isAvailable() {
        // Availability is the inverse of the feature flag, so enabling SNUFFY hides this entry.
        return !AppstoreFeature.SNUFFY.isEnabled();
    }

    @Override
    protected String retrieveSubheading() throws Exception {
        // Not currently used
        return null;
    }

    @Override
    public Fragment createDetailFragment() {
        // Each call returns a new fragment, which injects its own fields in its constructor.
        return new VersionSettingsFragment();
    }

    /**
     * This returns null rather than a Future, so callers must not wait on the result.
     */
    @Override
    public Future<String> getSubheading(final ExecutorService threadPool) {

        // don't need this, just return null
        return null;
    }
}
