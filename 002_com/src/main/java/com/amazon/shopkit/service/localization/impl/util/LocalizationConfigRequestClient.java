package com.amazon.shopkit.service.localization.impl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.impl.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Calls the localization configuration endpoint, whose address the app's resources give, with what
 * the device tells of its country and language, and keeps the last configuration it answered. The
 * configuration says whether the endpoint is to be called again each time the app comes back to
 * the foreground ({@value #CALL_PERIODICALLY}). The callers tell it how the app started.
 */
public class LocalizationConfigRequestClient {

    static final String PREFERENCES_NAME = "LocalizationConfiguration";
    static final String KEY_CONFIGURATION = "configuration";
    static final String KEY_RECEIVED_AT = "receivedAt";
    static final String CALL_PERIODICALLY = "callPeriodically";

    private final DeviceInformationFactory mDeviceInformationFactory;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Inject
    public LocalizationConfigRequestClient(final AppInformation appInformation,
                                           final DeviceInformationFactory deviceInformationFactory) {
        mDeviceInformationFactory = deviceInformationFactory;
    }

    private static Context getContext() {
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    private static SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return True if the last configuration asks for a call on each return to the foreground.
     */
    public boolean shouldCallConfigEndpointPeriodically() {
        final String configuration = getPreferences().getString(KEY_CONFIGURATION, null);
        if (configuration == null) {
            return false;
        }
        try {
            return new JSONObject(configuration).optBoolean(CALL_PERIODICALLY, false);
        } catch (final JSONException e) {
            return false;
        }
    }

    /**
     * @return The endpoint's address for this start, with the device's country and language.
     */
    public String createEndpointUri(final String startType) {
        final DeviceInformation deviceInformation = mDeviceInformationFactory.create();
        final String detectedCountry = deviceInformation.detectCountry().getDetectedCountry();
        return Uri.parse(getContext().getString(R.string.localization_config_endpoint)).buildUpon()
                .appendQueryParameter("startType", startType)
                .appendQueryParameter("deviceCountry",
                        detectedCountry == null ? "" : detectedCountry)
                .appendQueryParameter("deviceLocale", deviceInformation.getDeviceLocale().toLanguageTag())
                .build().toString();
    }

    /**
     * Runs the call in the background.
     */
    public void callConfigEndpoint(final String endpointUri, final LocalizationConfigRequestTask task) {
        mExecutor.execute(() -> task.execute(endpointUri));
    }

    void keepConfiguration(final String configuration) {
        getPreferences().edit()
                .putString(KEY_CONFIGURATION, configuration)
                .putLong(KEY_RECEIVED_AT, System.currentTimeMillis())
                .apply();
    }
}
