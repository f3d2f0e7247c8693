package com.amazon.testdrive.sdk.callbacks;

import com.amazon.testdrive.sdk.callbacks.codes.ReservationCode;

/**
 * Interface clients are required to extend in order to perform custom actions when the TestDrive Session reservation state changes.
 * 
 */

public interface ReservationCallback extends BaseTestDriveCallback {

    /**
     * Receives the reservation result; only SUCCESSFUL reports isSuccessfullyReserved() as true.
     */
    void onTestDriveReservationChange(final ReservationCode code);
}
