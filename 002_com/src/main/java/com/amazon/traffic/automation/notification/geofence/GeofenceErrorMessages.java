/*
 * Turns a geofence status code into English text for logs. Three known codes have fixed messages,
 * and any other code gets a generic message with the number added.
 */
package com.amazon.traffic.automation.notification.geofence;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Text of the location service's geofence error codes, for the log.
 */
public final class GeofenceErrorMessages {
    private GeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            // For a code outside the three cases, say 42, this gives "Unknown error: the Geofence
            // service is not available now (42)".
            default:
                return "Unknown error: the Geofence service is not available now (" + errorCode + ")";
        }
    }
}
