package com.amazon.testdrive.sdk;

import android.content.Context;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.testdrive.sdk.callbacks.CapabilityCallback;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.EnablementCallback;
import com.amazon.testdrive.sdk.callbacks.LatencyCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.TimerCallback;
import com.amazon.testdrive.sdk.callbacks.UserInitiatedStopCallback;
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

    /** Checks whether the app with this ASIN can be test driven; the result goes to the callback. */
    void isTestDriveEnabledForAsin(String asin, CapabilityCallback capabilityCallback);

    /** Starts a session streamed into the given client; returns the session's id. */
    String startTestDriveSession(CustomerInfo customerInfo, Context context, String asin, AndroidFogClient streamingClient,
            ReservationCallback reservationCallback, ServerInitiatedStopCallback stopCallback,
            ConnectionCallback connectionCallback);

    boolean stopTestDriveSession(String sessionIdentifier, UserInitiatedStopCallback stopCallback);

    boolean registerTimerCallback(String sessionIdToken, TimerCallback timerCallback);

    boolean deregisterTimerCallback(String sessionIdToken);

    boolean registerLatencyCallback(String sessionIdToken, LatencyCallback latencyCallback);

    boolean deregisterLatencyCallback(String sessionIdToken);

    boolean deregisterReservationCallback(String sessionIdToken);

    boolean deregisterConnectionCallback(String sessionIdToken);

    boolean deregisterServerInitiatedStopCallback(String sessionIdToken);
}
