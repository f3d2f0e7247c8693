package com.amazon.testdrive.sdk.callbacks;

/**
 * Interface client is required to extend in order to perform custom action when the TestDrive session timer change is notified.
 *
 */

public interface TimerCallback extends BaseTestDriveCallback {

    /**
     * Receives the session and the time reported as remaining for it.
     */
    void onTestDriveTimerChange(String testDriveSession, final long remainingTime);
}
