package com.amazon.testdrive.sdk;

import android.content.Context;

import com.amazon.testdrive.sdk.callbacks.EnablementCallback;
import com.amazon.testdrive.sdk.domain.CustomerInfo;

/**
 * The publicly available interface to the Test Drive API.
 */
public interface TestDrive {

    /**
     * Checks whether Test Drive is available for the customer's device. The result is
     * delivered to the given callback.
     * 
     * @param customerInfo customer identity information used to determine if Test Drive
     *            should be enabled on the customer's device.
     * @param context an Android context
     * @param enablementCallback the callback that receives the availability result.
     */
    void isTestDriveEnabledForDevice(final CustomerInfo customerInfo, final Context context,
                                     final EnablementCallback enablementCallback);
}
