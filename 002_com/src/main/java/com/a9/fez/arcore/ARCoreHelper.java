/*
 * Answers ARCore readiness questions: whether lighting assets exist in the cache directory,
 * whether the OS level or device model rules ARCore out, and whether ARCore reports itself usable
 * or installed. requestInstall drives the ARCore install request and turns its outcomes into
 * ARCoreInstallStatus values. isARCoreSupported runs the local device check first and asks
 * ArCoreApk only when that passes. Each ArCoreApk call sits inside a try block, so callers get a
 * boolean or a status rather than an exception.
 */
package com.a9.fez.arcore;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.a9.fez.R;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.File;

public class ARCoreHelper {

    /**
     * Outcomes of requestInstall; the last three come from caught exceptions.
     */
    public enum ARCoreInstallStatus {
        INSTALLED,
        INSTALL_REQUESTED,
        USER_DECLINED,
        DEVICE_NOT_COMPATIBLE,
        UNKNOWN_ERROR
    }

    public static boolean isIBLDownloaded(Context context) {
        // True if an entry named IBL exists in the cache directory, whether it is a file or a
        // directory.
        File file = new File(context.getCacheDir() + "/IBL");
        return file.exists();
    }

    public static boolean isHDRIBLDownloaded(Context context) {
        File file = new File(context.getCacheDir() + "/HDR_IBL");
        return file.exists();
    }

    public static boolean isDeviceNotSupported(Activity activity) {
        // API level 24 or higher is required; lower levels count as unsupported without consulting
        // the device list.
        boolean isOSSupported = Build.VERSION.SDK_INT >= 24;
        if(!isOSSupported) {
            return true;
        }

        String[] unsupportedDevices = activity.getResources().getStringArray(R.array.arcore_non_supported_devices);
        String currentDeviceName = Build.MODEL;
        // Spaces are stripped before the exact, case-sensitive comparison, so list entries must be
        // written without spaces.
        currentDeviceName = currentDeviceName.replace(" ", "");

        for (String unsupportedDeviceName : unsupportedDevices) {
            if(unsupportedDeviceName.equals(currentDeviceName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isARCoreSupported(Activity activity) {
        if(isDeviceNotSupported(activity)) {
            return false;
        }

        boolean supported = false;
        try{
            ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(activity);
            // Unknown, still-checking and too-old answers all count as supported; any other
            // availability, such as UNSUPPORTED_DEVICE_NOT_CAPABLE, or any thrown exception gives
            // false.
            if (availability.equals(ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED)
                        || availability.equals(ArCoreApk.Availability.SUPPORTED_INSTALLED)
                        || availability.equals(ArCoreApk.Availability.UNKNOWN_ERROR)
                        || availability.equals(ArCoreApk.Availability.UNKNOWN_CHECKING)
                        || availability.equals(ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD)) {
                supported = true;
            }
        }
        catch(Exception ex) {
        }
        return supported;
    }

    public static boolean isARCoreInstalled(Activity activity) {
        boolean isInstalled = false;
        try{
            ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(activity);
            isInstalled = availability.equals(ArCoreApk.Availability.SUPPORTED_INSTALLED);
        }
        catch(Exception ex) {
        }
        return isInstalled;
    }

    public static ARCoreInstallStatus requestInstall(Activity activity, boolean userRequestedInstall) {
        try {
            // Any returned status other than INSTALLED maps to INSTALL_REQUESTED.
            if (ArCoreApk.getInstance().requestInstall(activity, userRequestedInstall)
                    == ArCoreApk.InstallStatus.INSTALLED) {
                // Success: Safe to create the AR session.
               return ARCoreInstallStatus.INSTALLED;
            }
            return ARCoreInstallStatus.INSTALL_REQUESTED;
        } catch (UnavailableUserDeclinedInstallationException e) {
            return ARCoreInstallStatus.USER_DECLINED;
        } catch (UnavailableDeviceNotCompatibleException e) {
            return ARCoreInstallStatus.DEVICE_NOT_COMPATIBLE;
        } catch (Exception e) {
            return ARCoreInstallStatus.UNKNOWN_ERROR;
        }
    }
}
