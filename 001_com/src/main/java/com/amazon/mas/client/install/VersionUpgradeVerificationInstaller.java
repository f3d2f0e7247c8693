/*
 * Wraps another installer and, for APK installs only, refuses to pass on a request whose archive
 * would replace an installed package with a lower version code. process reads the archive's
 * package info through the injected package manager and asks detectReplacementFailure for a reason
 * code. It then either fails the request on the listener itself or hands the request and the same
 * listener to the wrapped installer. Every other install type goes straight through.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;

import javax.inject.Inject;

public class VersionUpgradeVerificationInstaller implements Installer {
    
    private static final Logger LOG = Logger.getLogger(VersionUpgradeVerificationInstaller.class);
    
    @Inject PackageManager packageManager;
    
    private final Installer targetInstaller;
    
    public VersionUpgradeVerificationInstaller(final Installer targetInstaller) {
        this.targetInstaller = targetInstaller;
    }

    @Override
    public void process(final InstallRequest request, final InstallListener listener) {
        if (InstallRequest.InstallType.INSTALL_APK.equals(request.getInstallType())) {
                // The package manager is injected here, only on the path that uses it, so other
                // install types never trigger injection.
                DaggerAndroid.inject(this);
                
                final PackageInfo installInfo = this.packageManager.getPackageArchiveInfo(
                        request.getFileLocation().getAbsolutePath(), PackageManager.GET_SIGNATURES );
                // An unreadable archive fails locally with -100, and this result carries no
                // package name because none could be read.
                if (installInfo == null) {
                    LOG.e("Could not read package info while analyzing installing apk: " + request.getFileLocation());
                    listener.onStateChange(request, InstallState.NOT_STARTED, InstallState.FAILED);
                    listener.onResult(request, new InstallResult(request, -100));
                } else {
                    final int code = detectReplacementFailure(installInfo);
                    if (code != 0) {
                        LOG.i("Failing install request before passing to PackageManager due to reason code " + code);
                        listener.onStateChange(request, InstallState.NOT_STARTED, InstallState.FAILED);
                        listener.onResult(request, new InstallResult(request, installInfo.packageName, code));
                    } else {
                        this.targetInstaller.process(request, listener);
                    }
                }
        } else {
                this.targetInstaller.process(request, listener);
        }
        
    }
    
    /**
     * Returns 0 if the install may go on, or -25 if it would downgrade the installed version.
     */
    private int detectReplacementFailure(final PackageInfo installInfo) {
        final PackageInfo currentInfo;
        try {
            currentInfo = this.packageManager.getPackageInfo(installInfo.packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.v("Not for an upgrade, no issues possible.");
            return 0;
        }
        
        // A version code of 0 on either side skips the comparison. For example, archive 5 against
        // installed 7 returns -25, while archive 0 against installed 7 returns 0; equal codes also
        // pass.
        if (installInfo.versionCode != 0 && currentInfo.versionCode != 0
                && installInfo.versionCode < currentInfo.versionCode) {
            return -25;
        }
        return 0;
    }
    
}
