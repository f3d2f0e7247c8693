/*
 * Holds the callbacks and server session identifier for one session key. TestDriveSDKProxy fills
 * the fields through its register methods and reads them when it starts, reserves or stops a
 * session.
 */
package com.amazon.testdrive.baseui.internal;

import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.LatencyCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.TimerCallback;
import com.amazon.testdrive.sdk.callbacks.UserInitiatedStopCallback;

/**
 * Container for all callbacks registered via the SDK Proxy and the session identifier for a given 
 * session.
 */
public class SessionData {
    public ReservationCallback reservationCallback;
    public LatencyCallback latencyCallback;
    public TimerCallback timerCallback;
    public UserInitiatedStopCallback userInitiatedStopCallback;
    public ServerInitiatedStopCallback serverInitiatedStopCallback;
    public ConnectionCallback connectionCallback;
    /**
     * Null until startSession stores the identifier returned by the SDK. Calls that read it before
     * then pass null to the SDK.
     */
    public String sessionIdentifier;
    
	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}
}
