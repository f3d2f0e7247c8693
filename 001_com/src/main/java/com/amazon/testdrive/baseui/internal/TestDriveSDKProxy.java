/*
 * Keeps one shared TestDriveImpl and a map from caller-chosen session keys to SessionData, so
 * callers refer to sessions by key instead of by the SDK's session identifier. The expected order
 * is: register callbacks under a key (the first register call creates the entry), call
 * startSession, then call sessionSuccessfullyReserved. startSession needs the reservation,
 * server-stop and connection callbacks. sessionSuccessfullyReserved then hands the timer and
 * latency callbacks to the SDK under the stored identifier. Every other per-key operation first
 * checks that the key has an entry, and logs and does nothing when it does not. No method here
 * removes a key from the map, so deregistering only clears callback fields.
 */
package com.amazon.testdrive.baseui.internal;

import android.content.Context;
import android.util.Log;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.testdrive.sdk.TestDriveImpl;
import com.amazon.testdrive.sdk.callbacks.CapabilityCallback;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.EnablementCallback;
import com.amazon.testdrive.sdk.callbacks.LatencyCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.TimerCallback;
import com.amazon.testdrive.sdk.callbacks.UserInitiatedStopCallback;
import com.amazon.testdrive.sdk.domain.CustomerInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Thin proxy in front of the Test Drive SDK.  Timer and latency callbacks are only registered with
 * the SDK once sessionSuccessfullyReserved has been called.  Additionally replaces the need to pass
 * around the sessionIdentifier.
 */
public final class TestDriveSDKProxy {
    /**
     * A single SDK instance shared by every session key and every caller in the process.
     */
    private static TestDriveImpl tdImpl = new TestDriveImpl();
    //Map of sessionKey to SessionData
    private static ConcurrentHashMap<String, SessionData> sessionDataMap = new ConcurrentHashMap<String, SessionData>();
        
    /**
     * Every member is static, so instances carry no state.
     */
    protected TestDriveSDKProxy() {}
    
	/**
	 * Synchronized so that two threads registering the same new key cannot each create a
	 * SessionData and overwrite the other's callbacks. A null key makes the map throw
	 * NullPointerException.
	 */
	private synchronized static SessionData getOrRegisterSessionKey(String sessionKey) {
        SessionData sessionData = sessionDataMap.get(sessionKey);
        if (sessionData == null) {
            sessionData = new SessionData();
            sessionDataMap.put(sessionKey, sessionData);
            Log.i("TDSDKProxy", "registered session key: " + sessionKey);
        }
        return sessionData;
    }
    
    /**
     * Only reached from startSession, after that method has already confirmed the key has an
     * entry.
     */
    private static void setSessionIdentifier(String sessionKey, String sessionIdentifier) {
        if(validateSessionKey(sessionKey)) {
        	SessionData sessionData = sessionDataMap.get(sessionKey);
        	sessionData.setSessionIdentifier(sessionIdentifier);
        }
    }
    
    /**
     * Call this only after startSession has stored an identifier. Otherwise the SDK receives a
     * null identifier. Only callbacks already registered at this point are forwarded, so a timer
     * or latency callback registered later needs another call. A failed registration is logged,
     * not reported to the caller.
     */
    public static void sessionSuccessfullyReserved(String sessionKey) {
    	if (validateSessionKey(sessionKey)) {
	    	SessionData sessionData = sessionDataMap.get(sessionKey);
	    	if (sessionData.timerCallback != null) {
	    		Log.i("TDSDKProxy", "Registering timer callback w/ tdImpl for sessionIdentifier: " + sessionData.sessionIdentifier);
	    		boolean success = tdImpl.registerTimerCallback(sessionData.sessionIdentifier, sessionData.timerCallback);
	    		if (success == false) {
	    			Log.e("TDSDKProxy", "Unable to register Timer callback.  Fragment will not receive timer data");
	    		}
	    	}
	    	if (sessionData.latencyCallback != null) {
	    		Log.i("TDSDKProxy", "Registering latency callback w/ tdImpl for sessionIdentifier: " + sessionData.sessionIdentifier);
	    		boolean success = tdImpl.registerLatencyCallback(sessionData.sessionIdentifier, sessionData.latencyCallback);
	    		if (success == false) {
	    			Log.e("TDSDKProxy", "Unable to register latency callback.  Fragment will not receive latency data");
	    		}
	    	}
    	}
    }
    
    /**
     * No session key is involved. A null callback means the SDK is not called at all, so the
     * caller gets no answer.
     */
    public static void isTestDriveEnabled(
            final CustomerInfo customerInfo,
            final Context context,
            final EnablementCallback enablementCallback) {
        if(enablementCallback == null) {
            Log.e("TDSDKProxy", "Enablement callback has not been supplied, not attempting to check for Test Drive being enabled.");
        }
        else {
            tdImpl.isTestDriveEnabledForDevice(customerInfo, context, enablementCallback);
        }
    }

    /**
     * Checks a single ASIN. Like the enablement check, a null callback stops the request before it
     * reaches the SDK.
     */
    public static void isTestDriveCapable (
            final String asin,
            final CapabilityCallback capabilityCallback) {
        if(capabilityCallback == null) {
            Log.e("TDSDKProxy", "Capability callback has not been supplied, not attempting to check for Test Drive being enabled.");
        }
        else {
            tdImpl.isTestDriveEnabledForAsin(asin, capabilityCallback);
        }
    }
    
    
    /**
     * Checks the three required callbacks in order and logs only the first one missing. For
     * example, with the reservation callback missing, the server-stop and connection callbacks are
     * not checked and no session starts. The timer, latency and user-stop callbacks are optional
     * here.
     */
    public static void startSession(
            final String sessionKey,
            final CustomerInfo customerInfo,
            final Context context,
            final String asin,
            final AndroidFogClient streamingClient) {
        if(validateSessionKey(sessionKey)) {
        	SessionData sessionData = sessionDataMap.get(sessionKey);
	        
	        if(sessionData.reservationCallback == null) {
	            Log.e("TDSDKProxy", 
	                    "Reservation callback has not been registered, not attempting to reserve a Test Drive session.");
	        }
	        else if(sessionData.serverInitiatedStopCallback == null) {
	            Log.e("TDSDKProxy", 
	                    "Server initiated stop callback has not been registered, not attempting to reserve a Test Drive session.");
	        }
	        else if(sessionData.connectionCallback == null) {
	            Log.e("TDSDKProxy", 
	                    "Connection callback has not been registered, not attempting to reserve a Test Drive session.");
	        }
	        else {
		    	String sessionId = tdImpl.startTestDriveSession(
			        		customerInfo, 
			        		context, 
			        		asin, 
			                streamingClient, 
			                sessionData.reservationCallback, 
			                sessionData.serverInitiatedStopCallback, 
			                sessionData.connectionCallback);
		    	
		    	// Stores whatever identifier the SDK returns. Later calls for this key use it to
		    	// address the session.
		    	setSessionIdentifier(sessionKey, sessionId);   		
	        }
        }
    }
    
    /**
     * Returns false for an unknown key. Otherwise it returns the SDK's result and passes the
     * user-stop callback registered for the key, which may be null.
     */
    public static boolean stopSession(String sessionKey) {
    	boolean result = false;
    	if(validateSessionKey(sessionKey)) {
    		SessionData sessionData = sessionDataMap.get(sessionKey);
    		result = tdImpl.stopTestDriveSession(sessionData.sessionIdentifier, sessionData.userInitiatedStopCallback);
    	}
    	return result;
    }
    
    
    /////////DATA registration methods/////////
    public static void register(String sessionKey, LatencyCallback latencyCallback) {
        // Creates the entry if needed, so any register call makes the key valid for the other
        // operations. Registering again replaces the earlier callback.
        SessionData sessionData = getOrRegisterSessionKey(sessionKey);
        sessionData.latencyCallback = latencyCallback;
    }

    public static void register(String sessionKey, ReservationCallback reservationCallback) {
        SessionData sessionData = getOrRegisterSessionKey(sessionKey);
        sessionData.reservationCallback = reservationCallback;
    }

    public static void register(String sessionKey, ConnectionCallback connectionCallback) {
        SessionData sessionData = getOrRegisterSessionKey(sessionKey);
        sessionData.connectionCallback = connectionCallback;
    }

    public static void register(String sessionKey, ServerInitiatedStopCallback serverInitiatedStopCallback) {
        SessionData sessionData = getOrRegisterSessionKey(sessionKey);
        sessionData.serverInitiatedStopCallback = serverInitiatedStopCallback;
    }

    /**
     * Stored here only. The SDK learns about it in sessionSuccessfullyReserved.
     */
    public static void register(String sessionKey, TimerCallback timerCallback) {
        SessionData sessionData = getOrRegisterSessionKey(sessionKey);
        sessionData.timerCallback = timerCallback;   
    }

    /**
     * Never registered with the SDK ahead of time. It is handed over only when stopSession runs.
     */
    public static void register(String sessionKey, UserInitiatedStopCallback userInitiatedStopCallback) {
        SessionData sessionData = getOrRegisterSessionKey(sessionKey);
        sessionData.userInitiatedStopCallback = userInitiatedStopCallback;   
    }


    /////////Data deregistration methods/////////    
    public static void deregisterLatencyCallback(String sessionKey) {
    	// The SDK is told first, using the stored identifier, and then the local reference is
    	// cleared so that a later sessionSuccessfullyReserved does not register it again.
    	if(validateSessionKey(sessionKey)) {
    		tdImpl.deregisterLatencyCallback(sessionDataMap.get(sessionKey).sessionIdentifier);
    		sessionDataMap.get(sessionKey).latencyCallback = null;
    	}
    }
     
    public static void deregisterTimerCallback(String sessionKey) {
    	if(validateSessionKey(sessionKey)) {
    		tdImpl.deregisterTimerCallback(sessionDataMap.get(sessionKey).sessionIdentifier);
    		sessionDataMap.get(sessionKey).timerCallback = null;
    	}
    }

    public static void deregisterReservationCallback(String sessionKey) {
    	if(validateSessionKey(sessionKey)) {
    		tdImpl.deregisterReservationCallback(sessionDataMap.get(sessionKey).sessionIdentifier);
    		sessionDataMap.get(sessionKey).reservationCallback = null;
    	}
    }

    public static void deregisterConnectionCallback(String sessionKey) {
    	if(validateSessionKey(sessionKey)) {
    		tdImpl.deregisterConnectionCallback(sessionDataMap.get(sessionKey).sessionIdentifier);
    		sessionDataMap.get(sessionKey).connectionCallback = null;    		
    	}
    }

    public static void deregisterServerInitiatedStopCallback(String sessionKey) {
    	if(validateSessionKey(sessionKey)) {
    		tdImpl.deregisterServerInitiatedStopCallback(sessionDataMap.get(sessionKey).sessionIdentifier);
    		sessionDataMap.get(sessionKey).serverInitiatedStopCallback = null;
    	}
    }
    
    /**
     * Only the local field is cleared. The SDK never holds this callback, because it is passed
     * only during stopSession.
     */
    public static void deregisterUserInitiatedStopCallback(String sessionKey) {
    	if(validateSessionKey(sessionKey)) {
    		sessionDataMap.get(sessionKey).userInitiatedStopCallback = null;
    	}      
    }

    /**
     * A key counts as valid exactly when the map has an entry for it. An unknown key is logged and
     * reported as false.
     */
    private static boolean validateSessionKey(String sessionKey) {
    	boolean valid = true;
    	SessionData sessionData = sessionDataMap.get(sessionKey);
        if(sessionData == null) {
            Log.e("TDSDKProxy", "SDK Proxy operation called with unregistered sesssionKey: " + sessionKey + ""
            		+ ". This could mean that the session key has never been registered or already deregistered."); 
            valid = false;
        }
        return valid;        
    }
}
