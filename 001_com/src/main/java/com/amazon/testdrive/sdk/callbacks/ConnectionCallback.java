package com.amazon.testdrive.sdk.callbacks;

import com.amazon.testdrive.sdk.callbacks.codes.ConnectionCode;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session connection state changes.
 * 
 */

public interface ConnectionCallback extends BaseTestDriveCallback {

    /**
     * Receives the session and new connection state; only CONNECTED reports
     * isSuccessfullyConnected() as true.
     */
    void onConnectionChange(final String testDriveSession, final ConnectionCode code, final boolean lastExpCode);
}
