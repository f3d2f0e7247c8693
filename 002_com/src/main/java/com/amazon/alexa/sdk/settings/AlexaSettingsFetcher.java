package com.amazon.alexa.sdk.settings;

import com.amazon.alexa.sdk.metrics.MetricTimerService;
import com.amazon.alexa.sdk.metrics.MetricsRecorderRegistry;
import com.amazon.alexa.sdk.metrics.RequestMetricRecorder;
import com.amazon.alexa.sdk.utils.Logger;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility Class for accessing the alexa settings file
 */
public class AlexaSettingsFetcher implements SettingsFetcher {
    // This URL points to a file which contains a JSON object to dictate the Voice SDK settings of the client.
    static final String SETTINGS_CDN_URI = "https://settings-cdn.example/mshop-alexa-config-v1.json";
    /**
     * Used instead of SETTINGS_CDN_URI when the client information reports a beta build.
     */
    static final String SETTINGS_MBP_CDN_URI = "https://settings-cdn.example/mshop-alexa-config-mbp-v1.json";

    // Time in milliseconds after which settings is said to be expired.
    static final int SETTINGS_EXPIRY_IN_MILLISECONDS = 86400000; // 1 day in milliseconds

    static final String PRYON_SETTINGS_JSON_KEY = "pryonSettings";
    static final String PRYON_DETECTION_SENSITIVITY_THRESHOLD_JSON_KEY = "detectionSensitivityThreshold";

    private static final String TAG = AlexaSettingsFetcher.class.getName();
    private final AlexaSettings mAlexaSettings;
    private final MetricsRecorderRegistry mMetricsRecorderRegistry;
    private final MetricTimerService mMetricTimerService;
    private final AlexaSettingsParser mAlexaSettingsParser;
    private final AlexaSettingsConfigSetter mAlexaSettingsConfigSetter;
    private final RequestMetricRecorder requestMetricRecorder;

    public AlexaSettingsFetcher(MetricsRecorderRegistry metricsRecorderRegistry,
                                MetricTimerService metricTimerService,
                                AlexaSettings alexaSettings) {
        this.mAlexaSettings = Preconditions.checkNotNull(alexaSettings);
        this.mMetricsRecorderRegistry = Preconditions.checkNotNull(metricsRecorderRegistry);
        this.mMetricTimerService = Preconditions.checkNotNull(metricTimerService);
        this.mAlexaSettingsParser = AlexaSettingsParser.INSTANCE;
        this.mAlexaSettingsConfigSetter = AlexaSettingsConfigSetter.INSTANCE;
        this.requestMetricRecorder = new RequestMetricRecorder("GetAlexaSettings", mMetricsRecorderRegistry, mMetricTimerService);
    }

    /**
     * Fetches the Voice SDK settings from the client config JSON hosted on the CDN.
     */
    @Override
    public void fetchSettingsAsync() {
        // The default file is kept if reading client information throws IllegalStateException.
        String settingsUrl = SETTINGS_CDN_URI;
        try {
            if (mAlexaSettings.getClientInformation().isBeta()) {
                settingsUrl = SETTINGS_MBP_CDN_URI;
            }
        } catch (IllegalStateException ise) {
            Logger.e(TAG, "Unable to retrieve client information use SETTINGS_CDN_URI");
        }
        // The expiry moves a day ahead before the request is sent, so haveSettingsExpired stays
        // false for that day even if this fetch fails.
        setNewSettingsExpirationTime();
        OkHttpClient client = new OkHttpClient();
        // The Cache-Control header lets a cached copy up to one day stale satisfy the request.
        Request request = new Request.Builder().cacheControl(new CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build()).url(settingsUrl).build();

        // OkHttp runs these callbacks on its own worker thread, not on the caller's thread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestMetricRecorder.recordRequestFailureMetric(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                // A non-2xx status or a missing body is recorded as a failed response and leaves
                // the stored settings untouched.
                boolean isSuccess = response.isSuccessful() && responseBody != null;
                if (!isSuccess && responseBody != null) {
                    responseBody.close();
                }
                requestMetricRecorder.recordRequestResponseReceivedMetric(response.code(), isSuccess);
                if (isSuccess) {
                    try {
                        // The whole body is read into memory here, and the body can only be
                        // consumed once.
                        String cdnResponseJson = responseBody.string();
                        if (mAlexaSettings.getAlexaConfigProvider().isCloudConfigBasedAlexaSettingsEnabled()) {
                            String marketPlace;
                            String locale;
                            try {
                                marketPlace = mAlexaSettings.getMarketplace();
                                locale = mAlexaSettings.getLocale().toLowerCase();
                            } catch (IllegalStateException ise) {
                                Logger.e(TAG, "Exception in getting marketplace and locale, resorting to default values", ise);
                                // If the marketplace or locale is missing, a fixed marketplace id
                                // and "en_us" are used so that parsing still runs.
                                marketPlace = "ATVPDKIKX0DER";
                                locale = Locale.US.toString().toLowerCase();
                            }
                            // An unparsable body gives an empty Optional here rather than an
                            // exception, and the setter receives it as is.
                            Optional<AlexaSettingsConfig> alexaSettingsConfig = mAlexaSettingsParser.parse(cdnResponseJson);
                            mAlexaSettingsConfigSetter.setSettingsPreferencesFromJson(alexaSettingsConfig, marketPlace, locale);
                        } else {
                            // On the legacy path, a malformed body throws JSONException, which the
                            // catch below logs and records.
                            JSONObject jobject = new JSONObject(cdnResponseJson);
                            setSettingsPreferencesFromJson(jobject);
                        }
                    } catch (Exception ex) {
                        Logger.e(TAG, "Exception in setting the values in the preferences", ex);
                        // Any exception from either path ends here, including a missing JSON key,
                        // and no retry is scheduled.
                        requestMetricRecorder.recordUnexpectedResponseMetric(ex);
                    }
                }
            }
        };

        // enqueue returns at once, so the callbacks may already have run before the sent metric is
        // recorded.
        client.newCall(request).enqueue(callback);
        requestMetricRecorder.recordRequestSentMetric();
    }

    /**
     * @return True if settings have expired, false if still valid.
     */
    @Override
    public boolean haveSettingsExpired() {
        // The comparison is strict, so the settings still count as valid during the exact
        // millisecond of expiry.
        return mAlexaSettings.getSettingsExpiryTime() < GregorianCalendar.getInstance().getTimeInMillis();
    }

    /**
     * This sets the settings preferences from the json value which was obtained from the CDN.
     * @throws JSONException
     */
    private void setSettingsPreferencesFromJson(JSONObject jobject) throws JSONException {
        // Defaults are written to shared preferences before the threshold is read, so a body
        // without pryonSettings still leaves the defaults stored.
        mAlexaSettingsConfigSetter.setDefaultAlexaSettings();
        mAlexaSettingsConfigSetter.setAlexaSettingsInSharedPreference();
        Preconditions.checkNotNull(jobject);
        // Throws JSONException if pryonSettings or its integer threshold is missing.
        mAlexaSettings.setPryonDetectionSensitivityThreshold(jobject.getJSONObject(PRYON_SETTINGS_JSON_KEY).getInt(PRYON_DETECTION_SENSITIVITY_THRESHOLD_JSON_KEY));
    }

    /**
     * Expires the settings.
     * After calling this function, {@link #haveSettingsExpired()} will return true until the
     * next call to {@link #fetchSettingsAsync()}
     */
    public void expireSettings() {
        // An offset of 0 sets the expiry to now, so haveSettingsExpired turns true from the next
        // millisecond.
        mAlexaSettings.setSettingsExpiryTime(getSettingsExpirationTime(0));
    }

    /**
     * Sets the new expiration time of the settings
     */
    private void setNewSettingsExpirationTime() {
        // 86400000 ms = 24 × 60 × 60 × 1000, which is one day from now.
        mAlexaSettings.setSettingsExpiryTime(getSettingsExpirationTime(SETTINGS_EXPIRY_IN_MILLISECONDS));
    }

    /**
     * Returns the expiration time for alexa settings
     * @param offsetMillis Offset from current time in milliseconds
     * @return System time in milliseconds
     */
    private long getSettingsExpirationTime(int offsetMillis) {
        Calendar calendar = GregorianCalendar.getInstance();
        // The offset is an int, so at most about 24.8 days can be added.
        calendar.add(Calendar.MILLISECOND, offsetMillis);
        return calendar.getTimeInMillis();
    }

    /**
     * Starts fetching the latest alexa online client constants and returns the list of all
     * constants currently saved.
     * @return The list of all alexa settings.
     */
    public String fetchAlexaSettingsInSharedPreferences() {
        // The fetch is asynchronous, so the returned map holds the values saved before this fetch
        // completes.
        fetchSettingsAsync();
        return mAlexaSettingsConfigSetter.getConfigMap().toString();
    }

    /**
     * Returns the list of alexa settings from the current last saved values in SharedPreferences.
     * @return The list of all SharedPreferences.
     */
    public String getCurrentAlexaSettingsInSharedPreferences() {
        return mAlexaSettingsConfigSetter.getConfigMap().toString();
    }
}
