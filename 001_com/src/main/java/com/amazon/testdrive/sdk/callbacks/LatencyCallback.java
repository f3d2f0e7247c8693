package com.amazon.testdrive.sdk.callbacks;

import com.amazon.testdrive.sdk.callbacks.codes.LatencyCode;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session latency state changes.
 * 
 */

public interface LatencyCallback extends BaseTestDriveCallback{

    /**
     * Receives the session and one of five latency levels, from highest to lowest.
     */
    void onTestDriveLatencyChange(String testDriveSession, final LatencyCode code);
}
