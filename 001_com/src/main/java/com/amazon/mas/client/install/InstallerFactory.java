/*
 * Chooses the installer for the current device. create checks background support first and
 * foreground support second through the SoftwareEvaluator, so the background installer is chosen
 * whenever both are supported. The chosen installer is built only when it is picked.
 */
package com.amazon.mas.client.install;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.background.BackgroundInstaller;
import com.amazon.mas.client.install.foreground.ForegroundInstaller;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Creates {@link com.amazon.mas.client.install.Installer} instances for conducting installs.
 */
public class InstallerFactory {
    private static final Logger LOG = Logger.getLogger("Install", InstallerFactory.class);

    private final SoftwareEvaluator software;
    /**
     * Held as Lazy, so an installer is built only when create selects it. dagger.Lazy returns the
     * same instance on later get calls.
     */
    private final Lazy<BackgroundInstaller> bgInstaller;
    private final Lazy<ForegroundInstaller> foregroundInstaller;

    @Inject
    public InstallerFactory(SoftwareEvaluator software,
            Lazy<BackgroundInstaller> backgroundInstaller,
            Lazy<ForegroundInstaller> activityInstaller) {
        this.software = software;
        bgInstaller = backgroundInstaller;
        foregroundInstaller = activityInstaller;
    }

    /**
     * @return
     *      The installer to use on this platform.
     */
    public Installer create() {
        Installer installer;
        if (software.isBackgroundInstallSupported()) {
            LOG.i("Background install supported");
            installer = bgInstaller.get();
        } else if (software.isForegroundInstallSupported()) {
            LOG.i("Foreground install supported");
            installer = foregroundInstaller.get();
        } else {
            // A device supporting neither mode gets an exception rather than a null installer, so
            // callers never receive null.
            throw new IllegalStateException("No supported installer detected");
        }
        return installer;
    }
}
