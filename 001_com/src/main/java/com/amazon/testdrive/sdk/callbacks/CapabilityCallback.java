package com.amazon.testdrive.sdk.callbacks;

import com.amazon.testdrive.sdk.callbacks.codes.CapabilityCode;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session capability state changes.
 * 
 */

public interface CapabilityCallback extends BaseTestDriveCallback {

    /**
     * Receives the new capability state; only ALLOWED reports isCapable() as true.
     */
    void onTestDriveCapabilityChange(final CapabilityCode code);
}
