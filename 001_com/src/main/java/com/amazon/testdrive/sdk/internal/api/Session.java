/*
 * Declares the state one streaming session carries as paired getters and setters: context, ASIN,
 * launch info, reservation code, layout, three callbacks, a unique ID, the streaming client and a
 * cancelled flag. A Launcher hands a Session to SessionLaunchResponse.onResponse, and
 * TestDriveSession is the shown implementation, which keeps each value in its own field.
 */
package com.amazon.testdrive.sdk.internal.api;

import android.content.Context;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.codes.ReservationCode;
import com.amazon.testdrive.sdk.internal.controller.TestDriveLayout;
import com.amazon.testdrive.sdk.internal.util.LaunchInfo;

/**
 * Represents streaming session state
 *
 */
public interface Session {
    Context getContext();                          // Client context
    void setContext(Context context);

    String getAsin();                              // Amazon Standard Identification Number
    void setAsin(String asin);

    void setLaunchInfo(LaunchInfo launchInfo);
    LaunchInfo getLaunchInfo();

    /**
     * Read side of the reservation code; its setter is declared separately as setReservationCode
     * below.
     */
    ReservationCode getReservationCode();

    TestDriveLayout getLayout();
    void setLayout(TestDriveLayout layout);

    void setReservationCallback(ReservationCallback reservationCallback);
    ReservationCallback getReservationCallback();

    void setConnectionCallback(ConnectionCallback connectionCalback);
    ConnectionCallback getConnectionCallback();

    void setServerInitiatedStopCallback(ServerInitiatedStopCallback stopCallback);
    ServerInitiatedStopCallback getServerInitatedStopCallback();

    void setUniqueId(String uniqueId);             // Unique ID associated with this session
    String getUniqueId();

    void setReservationCode(ReservationCode reservationCode);

    void setStreamingClient(AndroidFogClient client);
    AndroidFogClient getStreamingClient();

    /**
     * In TestDriveSession this pair is the only one that is synchronized.
     */
    boolean isCancelled();
    void setCancelled(boolean cancelled);
}
