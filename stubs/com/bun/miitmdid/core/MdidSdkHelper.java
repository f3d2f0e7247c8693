// Stand-in for the MSA device identifier SDK's MdidSdkHelper (README: Stand-ins): the device's identifier service
// is not rebuilt here; every device is reported as not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/** Starts the identifier SDK. */
public class MdidSdkHelper {
    /** The SDK's code for a device whose maker it does not support. */
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    private static long sTimeoutMs;

    /** No certificate is accepted: there is no identifier service to accept it. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMs) {
        sTimeoutMs = timeoutMs;
    }

    /** Answers at once that the device is not supported; the listener is not called. */
    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
            boolean isGetAAID, IIdentifierListener listener) {
        return INIT_ERROR_MANUFACTURER_NOSUPPORT;
    }
}
