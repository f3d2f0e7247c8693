// Stand-in for ARCore's ArCoreApk (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/** Whether ARCore is installed and supported on this device. */
public class ArCoreApk {
    /** ARCore's availability on a device. */
    public enum Availability {
        UNKNOWN_ERROR, UNKNOWN_CHECKING, UNKNOWN_TIMED_OUT, UNSUPPORTED_DEVICE_NOT_CAPABLE, SUPPORTED_NOT_INSTALLED,
        SUPPORTED_APK_TOO_OLD, SUPPORTED_INSTALLED
    }

    /** What an install request did. */
    public enum InstallStatus {
        INSTALLED, INSTALL_REQUESTED
    }

    /** Told of ARCore's availability. */
    public interface ICheckAvailabilityCallback {
        void onResult(Availability availability);
    }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        throw new UnavailableDeviceNotCompatibleException("This device does not support ARCore");
    }
}
