/*
 * Decides whether the location widget should prompt for GPS and, when the device already grants
 * location, posts the current coordinates as an automatic address change. A GPS config model, a
 * permission-denial record and a last-activation record are kept as JSON in one private
 * SharedPreferences file and loaded into fields when an instance is built. If no config is stored,
 * construction starts a server fetch whose result is only persisted, so it reaches the fields of a
 * later instance. isEligibleForShowingLocationWidget and the fetch callback can both lead to
 * updateLocationWithoutRefresh, which gets a device fix and hands it to updateLocation; that
 * starts a GPSUpdateTask whose delegate is this object. Denial and activation timestamps are
 * compared in whole hours against thresholds.
 */
package com.amazon.mShop.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.amazon.android.address.lib.GetLocationRequest;
import com.amazon.android.address.lib.LocationServices;
import com.amazon.android.address.lib.api.LocationCallback;
import com.amazon.android.address.lib.api.LocationStatus;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.location.model.GPSStatusModel;
import com.amazon.mShop.location.model.LastActivatedRecord;
import com.amazon.mShop.location.model.LocationPermissionDeniedRecord;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for
 * 1. Parsing the gps meta info.
 * 2. Checking if location autodetection is possible. e.g. permission disabled, reverse geo coding is supported etc.
 * 3. Updating shared preferences.
 * 4. Updating the location automatically.
 */
public class GPSUtils implements GPSUpdateTask.GPSUpdateTaskDelegate {

    /**
     * Page type passed to updateLocationWithoutRefresh when the automatic update follows a
     * successful config fetch rather than a page request.
     */
    public static final String GATEWAY = "gw";

    /**
     * Name of the private SharedPreferences file holding all three JSON records.
     */
    private static final String GPSInfoFileName = "GpsStatusInfo";

    private static final String LocationPermissionDeniedRecordKey = "mShop:locwidget:permission";
    private static final String LastActivatedRecordKey = "mShop:locwidget:autoActivation";
    private static final String GPSInfoKey = "mShop:locwidget:gpsInfo";

    /**
     * 168 hours, one week; hasTimeElapsedSinceLastActivation uses it when the caller passes 0.
     */
    private static final int DEFAULT_AUTO_PROMPT_HOUR_THRESHOLD = 24 * 7;
    /**
     * Static, so it is shared by every GPSUtils instance; it serializes reading the stored GPS
     * config at construction against writing it in the fetch callback.
     */
    private static final Object LOCK = new Object();

    /**
     * Milliseconds in one hour, 60 * 60 * 1000; the divisor in hoursDifference.
     */
    private static final int MILLI_TO_HOUR = 3600000;

    private Context context;
    LocationManager manager;


    private SharedPreferences sp;
    SharedPreferences.Editor editor;

    LocationPermissionDeniedRecord locationPermissionDeniedRecord;
    LastActivatedRecord lastActivatedRecord;
    /**
     * Config loaded once at construction; null when nothing is stored, parsing failed or
     * clearGPSStatus ran, and several getters fall back to defaults then.
     */
    GPSStatusModel gpsStatusModel;

    /**
     * Passed to both network tasks; null for instances built with the one-argument constructor.
     */
    String validationToken;

    /**
     * Configured in the constructor to ignore unknown JSON properties, so stored records with
     * extra fields still parse.
     */
    private ObjectMapper mapper;

    /**
     * Without a validation token: the start's GPS status task and the Glow bar hold none.
     */
    public GPSUtils(Context context) {
        this(context, null);
    }

    public GPSUtils(Context context, String validationToken) {
        this.validationToken = validationToken;
        this.context = context;

        // With a null context all other fields stay null, and methods that use sp, editor or
        // mapper then throw NullPointerException.
        if (context != null) {
            sp = context.getSharedPreferences(GPSInfoFileName, Context.MODE_PRIVATE);
            // The mapper and sp must exist before the three readers below run, since each parses
            // stored JSON with them.
            mapper = new ObjectMapper();
            mapper.configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            editor = sp.edit();
            // May start recordGPSInfoFromServer when no config is stored; that fetch runs
            // asynchronously and this field stays null either way.
            gpsStatusModel = getGPSStatusModel();
            locationPermissionDeniedRecord = getPermissionDeniedRecord();
            lastActivatedRecord = getLastActivatedRecord();

            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Automatic location update success callback.
     */
    @Override
    public void updateSuccess(String responseMsg) {
        // Only logs when debug is on; neither callback changes any stored record.
        if (DebugSettings.DEBUG_ENABLED) {
            DebugUtil.Log.v(this.getClass().getSimpleName(), "Automatic location update successful");
        }
    }

    /**
     * Automatic location update failure callback.
     */
    @Override
    public void updateFailure(String responseMsg) {
        if (DebugSettings.DEBUG_ENABLED) {
            DebugUtil.Log.v(this.getClass().getSimpleName(), "Automatic location update failure");
        }
    }

    public boolean reverseGeoCodeSupported() {
        // False when no config was loaded, which makes isEligibleForShowingLocationWidget return
        // false once triggerGpsCheck is "1".
        return gpsStatusModel != null ? gpsStatusModel.isReverseGeoSupported() : false;
    }

    private GPSStatusModel getGPSStatusModel() {
        String gpsStatusString = sp.getString(GPSInfoKey, "");
        synchronized (LOCK) {
            // An empty or missing entry starts a fetch and returns null; a stored entry that fails
            // to parse logs a metric and also returns null, without refetching.
            if (!TextUtils.isEmpty(gpsStatusString)) {
                try {
                    return mapper.readValue(gpsStatusString, GPSStatusModel.class);
                } catch (IOException e) {
                    GlowMetricUtils.getInstance().logCountMetric("loc_ux_gps_status_parse_error");
                }
            } else {
                recordGPSInfoFromServer();
            }
        }
        return null;
    }

    public void recordGPSInfoFromServer() {
        GlowMetricUtils.getInstance().logCountMetric("loc_ux_get_gps_config_call");
        // The endpoint path is chosen by the flag; GPSStatusFetcher receives only the path.
        String getGPSConfigURL = LocationWidgetUtils.shouldUseHorizonteForGetGpsConfig() ?
                "portal-migration/hz/glow/get-gps-config" : "gp/delivery/ajax/get-gps-config.html";

        GPSStatusFetcher fetcherTask = new GPSStatusFetcher(getGPSConfigURL, validationToken, new GPSStatusFetcher.GPSStatusFetcherTaskDelegate() {
            @Override
            public void onSuccess(GPSStatusModel gpsStatusModel) {
                synchronized (LOCK) {
                    try {
                        // The model is only persisted; this instance's gpsStatusModel field is not
                        // assigned, so new values reach it on the next construction.
                        editor.putString(GPSInfoKey, getJSONfromGPSStatusModel(gpsStatusModel));
                        editor.commit();
                        // Auto-detects location only when the treatment is T3 and the fetched
                        // config both supports reverse geocoding and requires GPS; the weblab call
                        // records a trigger each time it runs.
                        if (Weblab.MSHOP_ANDROID_LOCATION_AUTO_DETECTION.getWeblab().getTreatmentAndRecordTrigger().getTreatment().equals("T3") &&
                                gpsStatusModel != null && gpsStatusModel.isReverseGeoSupported() && gpsStatusModel.isGpsRequired()) {
                            updateLocationWithoutRefresh(GATEWAY);
                        }
                    } catch (Exception e) {
                        // Any failure while saving or starting the update is printed and dropped;
                        // nothing is retried.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Failures only log a count metric; nothing is stored, so the next construction
                // fetches again.
                GlowMetricUtils.getInstance().logCountMetric("loc_ux_get_gps_config_failure");
            }
        });
        fetcherTask.execute();
    }

    private String getJSONfromGPSStatusModel(GPSStatusModel gpsStatusModel) throws JsonProcessingException {
        // A plain mapper suffices here, since the unknown-property setting only affects reading.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(gpsStatusModel);
    }

    public void updatePermissionDeniedCount() {
        String record = null;

        try {
            // The first denial starts the count at 1; later denials add one and refresh the time,
            // e.g. count 2 becomes 3 and the hour window restarts.
            if (locationPermissionDeniedRecord == null) {
                locationPermissionDeniedRecord = new LocationPermissionDeniedRecord(new Date(), 1);
            } else {
                locationPermissionDeniedRecord.setCount(locationPermissionDeniedRecord.getCount() + 1);
                locationPermissionDeniedRecord.setLastUpdatedTime(new Date());
            }

            record = mapper.writeValueAsString(locationPermissionDeniedRecord);

            editor.putString(LocationPermissionDeniedRecordKey, record);
            // commit writes synchronously; the record is also kept in the field so later checks in
            // this instance see it.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void clearPermissionDeniedCount() {
        editor.remove(LocationPermissionDeniedRecordKey);
        editor.commit();
        // With no record, the next eligibility check returns true unless the popup is disabled.
        locationPermissionDeniedRecord = null;
    }

    public void clearGPSStatus() {
        editor.remove(GPSInfoKey);
        editor.commit();
        // After this, reverseGeoCodeSupported is false and the prompt label is empty for this
        // instance.
        gpsStatusModel = null;
    }

    public LocationPermissionDeniedRecord getPermissionDeniedRecord() {
        String record = sp.getString(LocationPermissionDeniedRecordKey, "");

        // A missing entry and a parse failure both give null, meaning no denial recorded.
        if (!TextUtils.isEmpty(record)) {
            try {
                return mapper.readValue(record, LocationPermissionDeniedRecord.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Function to do all pre-prompt validations when the gps check is triggered.
     * return false if :
     * 1. reverse geo coding is not supported.
     * 2. gps is enabled and permissions are granted; the location is then updated directly.
     * 3. disableLocationPopup is true.
     * 4. permission was denied within the threshold hours.
     */
    public boolean isEligibleForShowingLocationWidget(JSONObject locationProviderJson) {
        try {
            // When the JSON is null or triggerGpsCheck is not "1", the block is skipped and the
            // method returns true, so a missing flag means eligible.
            if (locationProviderJson != null && "1".equals(locationProviderJson.optString("triggerGpsCheck", "0"))) {

                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                //gps is not supported.
                if (!reverseGeoCodeSupported()) {
                    return false;
                }

                //Application has permission to access gps.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {

                    updateLocationWithoutRefresh(locationProviderJson.optString("pageType"));
                }
                //gps is disabled or the app does not have permission.
                else {
                    //disableLocationPopup is true.
                    if ("1".equals(locationProviderJson.optString("disableLocationPopup", "0"))) {
                        return false;
                    }

                    //No permission denial recorded yet.
                    if (locationPermissionDeniedRecord == null) {
                        return true;
                    } else if (locationPermissionDeniedRecord != null && gpsStatusModel != null && locationPermissionDeniedRecord.getCount() > 0
                            && locationPermissionDeniedRecord.getLastUpdatedTime() != null
                            && hoursDifference(new Date(), locationPermissionDeniedRecord.getLastUpdatedTime()) > gpsStatusModel.getThresholdHours()) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean hasTimeElapsedSinceLastActivation(int thresholdHours) {
        // Never activated counts as elapsed.
        if (lastActivatedRecord == null) return true;

        if (lastActivatedRecord.getLastActivatedTime() != null) {
            // 0 selects the one-week default, so 170 hours since activation with threshold 0 gives
            // true and 160 gives false.
            if (thresholdHours == 0) {
                thresholdHours = DEFAULT_AUTO_PROMPT_HOUR_THRESHOLD;
            }
            return hoursDifference(new Date(), lastActivatedRecord.getLastActivatedTime()) > thresholdHours ? true : false;
        }

        // A record with no time counts as not elapsed.
        return false;
    }

    private LastActivatedRecord getLastActivatedRecord() {
        String record = sp.getString(LastActivatedRecordKey, "");

        if (!TextUtils.isEmpty(record)) {
            try {
                return mapper.readValue(record, LastActivatedRecord.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void updateLastActivatedRecord() {
        try {
            if (lastActivatedRecord == null) {
                // Like updatePermissionDeniedCount, keeps the instance field and the stored JSON
                // in step.
                lastActivatedRecord = new LastActivatedRecord(new Date());
            } else {
                lastActivatedRecord.setLastActivatedTime(new Date());
            }
            String record = mapper.writeValueAsString(lastActivatedRecord);

            editor.putString(LastActivatedRecordKey, record);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void updateLocationWithoutRefresh(final String pageType) throws JSONException {

        // Permission and enable prompts are off, so this only succeeds when access is already
        // granted; the timeout is the config value in milliseconds when positive, else 10000.
        GetLocationRequest getLocationRequest = new GetLocationRequest.Builder()
                .clientKey("CLIENT_KEY_PLACEHOLDER")
                .autoRequestLocationPermission(false)
                .autoRequestEnableLocation(false)
                .fetchGeoLocationTimeout(gpsStatusModel != null && gpsStatusModel.getGpsTimeOut() > 0 ? gpsStatusModel.getGpsTimeOut() : 10000L)
                .userConsentTaken(true)
                .build();

        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationStatus locationStatus, @Nullable Location location) {
                // Only SUCCESS with a non-null location acts; every other status is ignored
                // silently.
                switch (locationStatus) {
                    case SUCCESS:
                        if (location != null) {
                            // A successful fix shows location access works, so the denial record
                            // is cleared before the address update is sent.
                            clearPermissionDeniedCount();
                            updateLocation(location, pageType);
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        new LocationServices().getLocationAPI().getCurrentLocation(context, getLocationRequest, null, callback);

    }

    private void updateLocation(final Location mLocation, final String pageType) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final Locale currentLocale = localization.getCurrentApplicationLocale();
        final boolean shouldUseHorizonteForGpsAutoUpdate = LocationWidgetUtils.shouldUseHorizonteForGpsAutoUpdate();
        final Uri.Builder uri = new Uri.Builder();
        final JSONObject addressChangeParameters = new JSONObject();
        // The legacy path carries a ref tag derived from the page type; the other path has none.
        final String path = shouldUseHorizonteForGpsAutoUpdate ? "portal-migration/hz/glow/address-change"
                : "gp/delivery/ajax/gps-auto-update.html/ref=" + LocationWidgetUtils.getReftag(pageType);

        try {
            uri.scheme("https")
                    .authority(LocationTaskUtils.getCurrentDomain())
                    .path(path)
                    .appendQueryParameter("actionSource", shouldUseHorizonteForGpsAutoUpdate ? "glow-auto-gps" : "glow");


            // The newer endpoint gets the coordinates in the JSON body, while the legacy one gets
            // them as query parameters plus an empty JSON object; both send actionSource in the
            // query.
            if (shouldUseHorizonteForGpsAutoUpdate) {
                addressChangeParameters.put("locationType", LocationWidgetUtils.LocType.GPS_AUTO_DETECTED_LOCATION.name());
                addressChangeParameters.put("latitude", String.valueOf(mLocation.getLatitude()));
                addressChangeParameters.put("longitude", String.valueOf(mLocation.getLongitude()));
                addressChangeParameters.put("deviceType", "mobileApp");
                // Country comes from the app locale, and is an empty string when there is no
                // locale.
                addressChangeParameters.put("countryCode", (currentLocale != null) ? currentLocale.getCountry() : "");
                addressChangeParameters.put("pageType", pageType);
            } else {
                uri.appendQueryParameter("locationType", LocationWidgetUtils.LocType.GPS_AUTO_DETECTED_LOCATION.name())
                        .appendQueryParameter("latitude", String.valueOf(mLocation.getLatitude()))
                        .appendQueryParameter("longitude", String.valueOf(mLocation.getLongitude()))
                        .appendQueryParameter("deviceType", "mobileApp")
                        .appendQueryParameter("countryCode", (currentLocale != null) ? currentLocale.getCountry() : "")
                        .appendQueryParameter("pageType", pageType)
                        .build();
            }

            // This object is passed as the task's delegate, so updateSuccess or updateFailure
            // receive its outcome.
            GPSUpdateTask gpsUpdateTask = new GPSUpdateTask(uri.toString(), GPSUtils.this,
                    validationToken, addressChangeParameters);
            gpsUpdateTask.execute();
        } catch (Exception e) {
            // Errors while building the request are printed and no update is sent.
            e.printStackTrace();
        }
    }

    private static int hoursDifference(final Date d1, final Date d2) {
        long diff = d1.getTime() - d2.getTime();
        // Integer division truncates, so 5,399,999 ms (1.5 hours minus 1 ms) gives 1; a d2 later
        // than d1 gives a negative value.
        final int hours = (int) (diff / MILLI_TO_HOUR);
        return hours;
    }

    public String getLocationAutoPromptLabel() {
        // Empty when no config was loaded.
        return gpsStatusModel != null ? gpsStatusModel.getHeaderLabel() : "";

    }
}
