package com.amazon.testdrive.sdk.callbacks;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session stops via the client.
 * 
 */

public interface UserInitiatedStopCallback extends BaseTestDriveCallback {

    /**
     * No StopCode is passed here; only the lastExpCode flag arrives.
     */
    void onTestDriveStop(final boolean lastExpCode);
}
