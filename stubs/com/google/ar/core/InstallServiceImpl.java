// Stand-in for ARCore's InstallServiceImpl (README: Stand-ins): ARCore sessions are not rebuilt here; this
// device does not support ARCore, so no install service is bound.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

/** The service that installs ARCore; on this device it answers that ARCore is not supported. */
class InstallServiceImpl extends InstallService {
    @Override
    protected void bind(Context context) {
    }

    @Override
    public void checkAvailability(Context context, ArCoreApk.ICheckAvailabilityCallback callback) {
        callback.onResult(ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE);
    }

    @Override
    public void requestInstall(Activity activity, InstallEventCallback callback) {
        callback.onException(new UnavailableDeviceNotCompatibleException("This device does not support ARCore"));
    }

    @Override
    public void unbind() {
    }
}
