package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.traffic.automation.notification.geofence.GeofenceParameterData;
import com.amazon.traffic.automation.notification.geofence.NotificationGeofenceActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push that shows when the customer crosses its fence ("d.geofence"): receiving it registers the
 * fence, and nothing shows until the fence is tripped.
 */
public class GeofenceNotificationData extends NotificationData {
    public static final String TAG = GeofenceNotificationData.class.getSimpleName();

    public GeofenceNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    /**
     * Registers the fence; always null, since the push shows only on its trip.
     */
    public static GeofenceNotificationData initializeNotification(Context context, Intent notificationIntent) {
        GeofenceNotificationData notification = new GeofenceNotificationData(context, notificationIntent);
        try {
            GeofenceParameterData geofence = new GeofenceParameterData(new JSONObject(notificationIntent.getStringExtra("d.geofence")));
            new NotificationGeofenceActivity(notification, context, geofence).addGeofencesHandler(notificationIntent);
        } catch (JSONException | RuntimeException e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Error registering the geofence of a push", e);
            }
        }
        return null;
    }
}
