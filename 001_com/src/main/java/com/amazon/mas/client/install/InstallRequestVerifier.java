package com.amazon.mas.client.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.util.SignatureChecker;

import java.io.File;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Checks a request against the package manager: which package it targets, and whether carrying it
 * out would change nothing.
 */
public class InstallRequestVerifier {

    private static final Logger LOG = Logger.getLogger("Install", InstallRequestVerifier.class);

    private final Context context;
    private final PackageManager packageManager;

    @Inject
    public InstallRequestVerifier(final Context context, final PackageManager packageManager) {
        Assert.notNull("context", context);
        Assert.notNull("packageManager", packageManager);
        this.context = context;
        this.packageManager = packageManager;
    }

    /**
     * @param request the request which you would like to know if it is for the current package
     * @return true if the request is for the current package
     * @throws PackageManager.NameNotFoundException if the package does not exist
     */
    public boolean isForCurrentPackage(final InstallRequest request)
            throws PackageManager.NameNotFoundException {
        // getPackageInfo returns null for an archive it cannot parse. That case becomes
        // NameNotFoundException, so callers handle a single failure path.
        final PackageInfo info = getPackageInfo(request);
        if (info == null) {
            LOG.e("The package could not be parsed.");
            throw new PackageManager.NameNotFoundException();
        }
        // Compared against this app's own package name.
        return context.getPackageName().equals(info.packageName);
    }

    /**
     * @param request the request which you would like to know if it is redundant.
     * @return true if the state of the installed package matches the state that would result
     * from following the request, false otherwise
     */
    public boolean isRedundant(final InstallRequest request) {
        return request.isUninstall() ?
                isUninstallRedundant(request) :
                    isInstallRedundant(request);
    }

    /**
     * An uninstall is redundant only when the package manager no longer knows the package.
     */
    private boolean isUninstallRedundant(final InstallRequest request) {
        boolean packageIsGone = false;
        try {
            packageManager.getPackageInfo(request.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageIsGone = true;
        }
        return packageIsGone;
    }

    /**
     * @return true if an install request is redundant
     */
    private boolean isInstallRedundant(final InstallRequest request) {
        boolean installIsRedundant = false;
        // For a package install, the package being installed at all is enough; version and
        // signatures are not compared.
        if (InstallRequest.InstallType.INSTALL_PACKAGE.equals(request.getInstallType())) {
            try {
                packageManager.getPackageInfo(request.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                installIsRedundant = true;
            } catch (PackageManager.NameNotFoundException e) {
                /*
                 * installIsRedundant will remain false.
                 */
            }
        } else {
            // An APK install is redundant only when the installed app matches the archive's
            // content id, versionName, versionCode and signature set.
            try {
                final PackageInfo requestInfo = packageManager.getPackageArchiveInfo(
                        request.getFileLocation().getAbsolutePath(), PackageManager.GET_SIGNATURES);

                // The requestInfo is null if the archive could not be parsed
                final boolean couldNotSuccessfullyParsePackage = requestInfo == null;

                if (! couldNotSuccessfullyParsePackage) {
                    /*
                     * Use the requestInfo to determine which package to query
                     * for.
                     */
                    final PackageInfo packageInfo = packageManager.getPackageInfo(
                            requestInfo.packageName, PackageManager.GET_SIGNATURES);
                    // A null content id for the installed app means the request is not redundant.
                    final String appPackageContentId = ApplicationHelper.getAmazonContentId(context,
                            packageInfo.packageName);
                    if (appPackageContentId == null) {
                        /*
                         * Definitely not redundant if we don't even have a content id
                        */
                    } else {
                        final File requestAPK = new File(request.getFileLocation().getAbsolutePath());
                        final String requestAppPackageContentId = ApplicationHelper.getAmazonContentId(requestAPK);
                        // A null installed versionName also makes the request not redundant.
                        if (! appPackageContentId.equals(requestAppPackageContentId)) {
                            // this isn't even the same app that's installed
                        } else if ((packageInfo.versionName != null)
                                && packageInfo.versionName.equals(requestInfo.versionName)
                                && packageInfo.versionCode == requestInfo.versionCode) {

                            // Sets ignore signature order and duplicates.
                            HashSet<Signature> requestSignatures = new HashSet<Signature>();

                            /*
                             * The signatures from PackageManager#getPackageArchiveInfo may be null;
                             * fall back to collecting them from the APK.
                             */
                            Signature [] signatures = null;
                            if (requestInfo.signatures != null) {
                                signatures = requestInfo.signatures;
                            } else {
                                LOG.w("Signatures from getPackageArchiveInfo are null; collecting them directly");
                                signatures =  SignatureChecker.collectCertificates(request.getFileLocation().getAbsolutePath());
                            }

                            // If no signatures could be collected, this set stays empty and only
                            // matches an installed package that has no signatures.
                            if (signatures != null) {
                                for (Signature s : signatures) {
                                    requestSignatures.add(s);
                                }
                            } else {
                                LOG.e("Couldn't get certificates for APK: " + request.getFileLocation().getAbsolutePath());
                            }

                            /*
                             * Does the signature of the app on the device and the signature on the APK match?
                             */
                            HashSet<Signature> installedSignatures = new HashSet<Signature>();
                            // This array is filled because GET_SIGNATURES was requested.
                            for (Signature s : packageInfo.signatures) {
                                installedSignatures.add(s);
                            }

                            installIsRedundant = requestSignatures.equals(installedSignatures);
                        }
                    }
                }
            } catch (final PackageManager.NameNotFoundException e) {
                /*
                 * If the package is not installed, we need to install it!
                 */
            }
        }
        return installIsRedundant;
    }

    /**
     * Retrieves the {@link PackageInfo} for the given request.
     *
     * @param request the {@link InstallRequest} for which to retrieve the {@link PackageInfo}
     * @return a {@link PackageInfo} or, possibly, null
     */
    public PackageInfo getPackageInfo(final InstallRequest request) throws PackageManager.NameNotFoundException {
        final PackageInfo result;
        // APK installs read the archive at the file location. Package installs read the APK
        // installed for any user and throw when there is none. Uninstalls query the installed
        // package. Archive reads may return null.
        if (InstallRequest.InstallType.INSTALL_APK.equals(request.getInstallType())) {
            result = packageManager.getPackageArchiveInfo(
                    request.getFileLocation().getAbsolutePath(), 0);
        } else {
            final String packageName = request.getPackageName();

            // read the package info from the APK installed for any user
            if (InstallRequest.InstallType.INSTALL_PACKAGE.equals(request.getInstallType())) {
                File apkFile = ApplicationHelper.getApplicationApkInstalledForAnyUser(context, packageName);
                if (apkFile == null) {
                    throw new PackageManager.NameNotFoundException();
                }
                result = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
            } else {
                result = packageManager.getPackageInfo(packageName, 0);
            }
        }
        return result;
    }

}
