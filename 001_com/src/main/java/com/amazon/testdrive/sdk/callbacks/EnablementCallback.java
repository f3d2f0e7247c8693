package com.amazon.testdrive.sdk.callbacks;

import com.amazon.testdrive.sdk.callbacks.codes.EnablementCode;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session enablement state changes.
 * 
 */

public interface EnablementCallback extends BaseTestDriveCallback {

    /**
     * Receives the new enablement state; only ALLOWED reports isEnabled() as true.
     */
    void onTestDriveEnablementChange(final EnablementCode code);
}
