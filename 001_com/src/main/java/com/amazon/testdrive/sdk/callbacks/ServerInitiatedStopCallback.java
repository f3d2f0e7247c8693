package com.amazon.testdrive.sdk.callbacks;

import com.amazon.testdrive.sdk.callbacks.codes.StopCode;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session stops via the server.
 * 
 */

public interface ServerInitiatedStopCallback extends BaseTestDriveCallback {

    /**
     * Receives the reason the server ended the session, as a StopCode.
     */
    void onTestDriveStop(final StopCode stopCode);
}
