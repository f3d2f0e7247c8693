package com.amazon.traffic.automation.notification.geofence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.util.Util;
import com.amazon.traffic.automation.notification.activity.ReceiverTypeHandlerBuilder;
import com.amazon.traffic.automation.notification.activity.ReceiverTypeHandlerInterface;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives geofence transitions from Location Services and routes the geofence intent by its
 * "type" extra, as the scheduled callback path does.
 */
public class NotificationGeofenceTransition extends IntentService {
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;
    /**
     * Sets an identifier for the service
     */
    public static final String TAG = NotificationGeofenceTransition.class.getSimpleName();

    final String EVENT_NAME = "event";
    final String SUCCESS_EVENT_CODE = "Success";
    final String TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_GEOFENCE_TRIP_TIMER.getMetricName();
    final String SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_GEOFENCE_TRIP_SUCCESS.getMetricName();
    final String FAILURE_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_GEOFENCE_TRIP_FAILURE.getMetricName();

    /**
     * Creates the IntentService, named after TAG.
     */
    public NotificationGeofenceTransition() {
        // The IntentService worker thread is named after TAG.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Handles incoming intents.
     * @param intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(getApplicationContext());
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Handle geofence error and report metrics
        boolean inError = geofencingEvent.hasError();
        // An error event counts a failure and stops. The error text is only logged.
        if (inError) {
            String errorMessage = GeofenceErrorMessages.getErrorString(this,
                    geofencingEvent.getErrorCode());
            mMetricsHelper.incrementPMETCounter(FAILURE_COUNTER_NAME, 1, null, intent, "NotificationGeofenceTrip");
            Log.e(TAG, errorMessage);
            return; //on error there is nothing else to do
        }

        // Get the type of Geofence transition (enter, loiter or exit).
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // DWELL events also arrive because the geofence registers DWELL. They fall through to the
        // invalid-type log and count no metric.
        boolean useIntent = false; //intent trigger flag

        // Only enter and exit transitions trigger the action
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ) {
            useIntent = true; // Enter region trigger action intent was specified
        }
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            useIntent = true; // Exit region trigger action intent was specified
        }
        else {
            Log.e(TAG, "Geofence transition Invalid type");
        }

        // The details string is built before routing but logged only after the handler returns.
        if (useIntent) {
            // Get the geofence that were triggered. A single event can trigger multiple geofences.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            // Get the transition details as a String.
            String geofenceTransitionDetails = getGeofenceTransitionDetails(
                    this,
                    geofenceTransition,
                    triggeringGeofences
            );
            String type = intent.getStringExtra("type");
            // An empty or missing type skips routing with no metric, unlike
            // ScheduleCallBackBroadcastReceiver, which counts it.
            if (!Util.isEmpty(type)) {
                ReceiverTypeHandlerInterface typeHandler = ReceiverTypeHandlerBuilder.build(type);
                if (typeHandler != null){
                    // Success is counted before the handler runs, so it means a handler was found,
                    // not that it finished.
                    mMetricsHelper.incrementPMETCounter(SUCCESS_COUNTER_NAME, 1, null, intent, "NotificationGeofenceTrip");
                    // The handler runs synchronously on the worker thread, with no AsyncTask.
                    typeHandler.handle(getApplicationContext(), intent);
                }else{
                    // This shares FAILURE_COUNTER_NAME with geofence errors, and only the label
                    // tells them apart.
                    mMetricsHelper.incrementPMETCounter(FAILURE_COUNTER_NAME, 1, null, intent, "NotificationGeofenceTypeUndefined");
                }
            }
            Log.i(TAG, geofenceTransitionDetails);
        }
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param context               The app context.
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(
            Context context,
            int geofenceTransition,
            List<Geofence> triggeringGeofences) {

        String geofenceTransitionString = getTransitionString(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<String>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        // For example, an ENTER that trips ids "12.5" and "900.1" gives
        // "Geofence_TRANSITION_ENTERED:12.5,900.1".
        String triggeringGeofencesIdsString = TextUtils.join(",", triggeringGeofencesIdsList);

        return geofenceTransitionString + ":" + triggeringGeofencesIdsString;
    }

    /**
     * Maps geofence transition types to their human-readable equivalents.
     *
     * @param transitionType    A transition type constant defined in Geofence
     * @return                  A String indicating the type of transition
     */
    private String getTransitionString(int transitionType) {
        // DWELL has no case here and maps to the unknown label.
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Geofence_TRANSITION_ENTERED";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Geofence_Transition_Exited";

            default:
                return "UNKNOWN_GEOFENCE_TRANSITION";
        }
    }

}
