package com.amazon.mobile.ssnap.internal;

import com.amazon.device.crashmanager.CrashDetailsCollectable;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

import javax.inject.Inject;

/**
 * Reports the errors that SSNAP handles without crashing to the app's crash detection, which
 * sends them with the app's crash reports.
 */
public final class MShopCrashDetectionHelper {

    private static final MShopCrashDetectionHelper INSTANCE = new MShopCrashDetectionHelper();

    @Inject
    FireDeviceContextService mFireDeviceContextService;

    private MShopCrashDetectionHelper() {
    }

    public static MShopCrashDetectionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the collector's details to the next crash reports; nothing happens before the app's
     * crash detection is set up.
     */
    public void appendCrashDetailsCollector(final CrashDetailsCollectable collector) {
        final CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
        if (crashDetectionHelper != null) {
            crashDetectionHelper.appendCrashDetailsCollector(collector);
        }
    }

    /**
     * Reports the error; nothing happens before the app's crash detection is set up.
     */
    public void caughtException(final Throwable throwable) {
        final CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
        if (crashDetectionHelper != null) {
            crashDetectionHelper.caughtException(throwable);
        }
    }
}
