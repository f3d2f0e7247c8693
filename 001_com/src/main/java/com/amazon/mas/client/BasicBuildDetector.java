/*
 * Works out once, at construction, whether the running package is a release, debug, developer or
 * unknown build. It reads the package's own signatures and meta-data from the PackageManager, then
 * keeps that fixed value for getBuildType. The constructor's work is wrapped in a profiler scope
 * that the finally block always closes, whether or not the lookup throws.
 */
package com.amazon.mas.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasicBuildDetector implements BuildDetector {

    private static final Logger LOG = Logger.getLogger(BasicBuildDetector.class);

    /**
     * Stays UNKNOWN when the package lookup throws NameNotFoundException, since the catch block
     * leaves it untouched.
     */
    private BuildType buildType = BuildType.UNKNOWN;

    @Inject
    public BasicBuildDetector(final Context context) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(BasicBuildDetector.class, "<init>");
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
            final ApplicationHelper.SignatureType signatureType = ApplicationHelper.getSignatureType(pi.signatures);
            buildType = signatureType.getBuildType();
            // A LocalBuild meta-data flag set to true turns any non-release signature type into
            // DEVELOPER. A release signature is never overridden, and missing applicationInfo or
            // meta-data keeps the signature's type.
            if (buildType != BuildType.RELEASE && pi.applicationInfo != null && pi.applicationInfo.metaData != null
                    && pi.applicationInfo.metaData.getBoolean("LocalBuild", false)) {
                buildType = BuildType.DEVELOPER;
            }
            LOG.i("This is a " + buildType + " build");
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not determine build type from apk signatures", e);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Gets the type of build based on the signature type of the build.
     *
     * @return the detected build type
     */
    @Override
    public BuildType getBuildType() {
        return buildType;
    }

}
