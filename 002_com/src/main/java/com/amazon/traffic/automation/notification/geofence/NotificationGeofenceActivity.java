package com.amazon.traffic.automation.notification.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Registers one geofence built from GeofenceParameterData with Location Services. Its transitions
 * go to NotificationGeofenceTransition. It is built with a context and driven through
 * addGeofencesHandler.
 */
public class NotificationGeofenceActivity extends AmazonActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = NotificationGeofenceActivity.class.getSimpleName();
    protected GoogleApiClient mGoogleApiClient;
    protected ArrayList<Geofence> mGeofenceList;

    private PendingIntent mGeofencePendingIntent;
    private Intent mPendingPushIntent;
    private MetricEvent mPendingMetric;
    private final Context mContext;
    private NotificationData notificationData;

    private GeofenceParameterData geofenceParameterData;

    final String EVENT_NAME = "event";
    final String SUCCESS_EVENT_CODE = "Success";
    final String TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_GEOFENCE_SET_TIMER.getMetricName();
    final String SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_GEOFENCE_SET_SUCCESS.getMetricName();
    final String FAILURE_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_GEOFENCE_SET_FAILURE.getMetricName();

    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    /**
     *
     * Constructor for geofence
     *
     * @param notificationData
     * @param context
     * @param geofenceParameterData
     */
    public NotificationGeofenceActivity(NotificationData notificationData, Context context, GeofenceParameterData geofenceParameterData) {
        this.notificationData = notificationData;
        mContext = context;
        this.geofenceParameterData = geofenceParameterData;
        // The list only grows: each populateGeofenceList call appends one more geofence.
        mGeofenceList = new ArrayList<Geofence>();
        mGeofencePendingIntent = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mGoogleApiClient is assigned only in addGeofencesHandler, which must run before this.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * Runs when a GoogleApiClient object connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");
        if (mPendingPushIntent != null) {
            Intent pushIntent = mPendingPushIntent;
            MetricEvent metric = mPendingMetric;
            mPendingPushIntent = null;
            mPendingMetric = null;
            registerGeofences(pushIntent, metric);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " +
                result.getErrorCode());
    }

    /**
     * The connection to Google Play services was lost for some reason.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        // onConnected() will be called again automatically when the service reconnects
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences, and records the timer and success or failure metrics.
     */
    public void addGeofencesHandler(Intent intent) {
        // The timer starts before the list is built and the client connects, so it covers the
        // whole registration.
        mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(mContext);
        MetricEvent metric = PushNotificationMetricsUtil
                .startMetricsTimer(mMetricsHelper, this.notificationData, intent, TIMER_NAME);

        PushNotificationMetricsUtil.addEventandSuccess(metric, EVENT_NAME, "NotificationGeofenceSet");

        populateGeofenceList();

        // The client is built on the first call and reused after.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (mGoogleApiClient.isConnected()) {
            registerGeofences(intent, metric);
        } else {
            mPendingPushIntent = intent;
            mPendingMetric = metric;
            mGoogleApiClient.connect();
        }
    }

    private void registerGeofences(Intent intent, MetricEvent metric) {
        try {
            PendingIntent geofencePendingIntent = getGeofencePendingIntent(intent);
            LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, mGeofenceList, geofencePendingIntent);

            // Success here means addGeofences returned without a SecurityException. The later
            // outcome of the request is not observed.
            PushNotificationMetricsUtil
                    .endMetricsTimerCollection(mMetricsHelper, metric, this.notificationData, intent, TIMER_NAME,
                            SUCCESS_COUNTER_NAME);
            PushNotificationMetricsUtil.addEventandSuccess(metric, SUCCESS_EVENT_CODE, "1");
        } catch (SecurityException securityException) {
            // Only a SecurityException counts as a failure, and it sets the "Success" event to
            // "0".
            PushNotificationMetricsUtil
                    .endMetricsTimerCollection(mMetricsHelper, metric, this.notificationData, intent, TIMER_NAME,
                            FAILURE_COUNTER_NAME);
            PushNotificationMetricsUtil.addEventandSuccess(metric, SUCCESS_EVENT_CODE, "0");
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            logSecurityException(securityException);
        }
    }

    private void logSecurityException(SecurityException securityException) {
        Log.e(TAG, "Invalid location permission. " +
                "You need to use ACCESS_FINE_LOCATION with geofences", securityException);
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     * 
     * @return A PendingIntent for the IntentService that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent(Intent pushIntent) {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }

        try {
            Intent intent = new Intent(mContext, NotificationGeofenceTransition.class);
            addGeoDataParametersToIntent(intent);

            // Push pending intent as parcelable into geofence intent.
            Bundle extras = new Bundle();
            // The push intent travels inside the geofence intent under "pintent", so whoever
            // receives the geofence intent can read it there.
            extras.putParcelable("pintent", pushIntent);
            intent.putExtras(extras);

            // Request code 0 with FLAG_UPDATE_CURRENT would normally overwrite an earlier
            // PendingIntent's extras. The unique action makes each intent distinct, so a new
            // PendingIntent is created instead.
            return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            // Any failure while building the intent yields null, and that null is passed on to
            // addGeofences.
            Log.d(TAG,"Geofence Pending Intent not set : " + e);
        }
        
        return null;
    }

    public void addGeoDataParametersToIntent(Intent intent) {

        // Make action unique, so multiple geofences triggered at the same time do not collapse.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        // "type" and "name" are the keys the receivers and NotificationTypeHandler read, so a
        // tripped geofence is routed like a scheduled callback.
        intent.putExtra("type", geofenceParameterData.getType());
        intent.putExtra("name", geofenceParameterData.getAction());
        intent.putExtra("geoTemplate", geofenceParameterData.getGeoTemplate());
        intent.putExtra("newTemplate", geofenceParameterData.getNewTemplate());
        // Optional values are added only when present, as trimmed strings. When a value is absent,
        // its extra is left unset.
        if (geofenceParameterData.getValidate() != null) {
            intent.putExtra("validate", geofenceParameterData.getValidate().toString().trim());
        }

        if (geofenceParameterData.getOverride() != null) {
            intent.putExtra("override", geofenceParameterData.getOverride().toString().trim());
        }

        if (geofenceParameterData.getRemove() != null) {
            intent.putExtra("remove", geofenceParameterData.getRemove().toString().trim());
        }


    }


    /**
     * Builds a geofence from the parameter data and adds it to the geofence list.
     * The johnnyWalker flavor uses a zero point and radius.
     */
    public void populateGeofenceList() {
        Double geofenceLatitude;
        Double geofenceLongitude;
        Float geofenceRadius;
        // Under the "johnnyWalker" flavor the point is 0,0 with radius 0. Otherwise coordinates
        // are parsed from parameter strings.
        if( Boolean.valueOf("johnnyWalker".equals(GNOUtils.getCurrentFlavor())).booleanValue()){
            geofenceLatitude = 0.0;
            geofenceLongitude = 0.0;
            geofenceRadius = 0.0f;
        }
        else {
            // A null or non-numeric string throws from these parse calls. addGeofencesHandler
            // catches only SecurityException, so such an exception reaches its caller.
            geofenceLatitude = getPointLatitude();
            geofenceLongitude = getPointLongitude();
            geofenceRadius = getGeofenceCircularRadius();
        }
        // Expiry and dwell time are in milliseconds, as Geofence.Builder expects.
        Long geofenceExpiry = getGeofenceExpiry();
        // The request id is Math.random() times 3500 as text, such as "1234.5678", so ids are not
        // guaranteed distinct. DWELL is registered along with ENTER and EXIT, so the loitering
        // delay applies.
        Integer geofenceDwellTime = getDwellTime();
        // Specify geofences and their parameters
        mGeofenceList.add(new Geofence.Builder()

                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(Double.toString(Math.random() * 3500.0))

                // Set the circular region of this geofence.
                .setCircularRegion(
                        geofenceLatitude,
                        geofenceLongitude,
                        geofenceRadius
                )

                // Set the expiration duration of the geofence. This geofence gets
                // automatically removed after this period of time.
                .setExpirationDuration(geofenceExpiry)

                // Set the transition types of interest. Alerts are generated only
                // for these transition. Add dwell for the combined types
                .setLoiteringDelay(geofenceDwellTime)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)

                // Create the geofence.
                .build());
    }

    public Double getPointLatitude() {
        return Double.parseDouble(geofenceParameterData.getLatitude());
    }

    public Double getPointLongitude() {
        return Double.parseDouble(geofenceParameterData.getLongitude());
    }

    public Float getGeofenceCircularRadius() {

        return Float.parseFloat(geofenceParameterData.getRadius());
    }

    public Long getGeofenceExpiry() {

        return Long.parseLong(geofenceParameterData.getExpiry());
    }

    public Integer getDwellTime() {

        return Integer.parseInt(geofenceParameterData.getDwellTime());
    }
}
