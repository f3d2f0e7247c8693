package com.valrorel.android.engine.library.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * What the flow state engine knows of this install: the device id that it generates once and keeps
 * in the app's preferences, and the metadata that describes the client to the engine's servers.
 */
public final class FlowUserDataManager {
    static final String PREFERENCE_FILE = "com.valrorel.android.engine.userdata";
    static final String KEY_DEVICE_ID = "deviceId";
    private static final FlowUserDataManager INSTANCE = new FlowUserDataManager();

    private JSONObject mFseClientMetadata;
    private final ClientDeviceInfo mClientDeviceInfo = new ClientDeviceInfo();

    private FlowUserDataManager() {
    }

    public static FlowUserDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the install's device id, generated and saved on the first call
     */
    public synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public String getDeviceIdFromApplicationContext(Context context) {
        return getDeviceId(context.getApplicationContext());
    }

    /**
     * @return the device's make, model and OS version, or null when they can't be written
     */
    public synchronized JSONObject getFseClientMetadata() {
        if (mFseClientMetadata == null) {
            try {
                mFseClientMetadata = new JSONObject()
                        .put("manufacturer", Build.MANUFACTURER)
                        .put("model", Build.MODEL)
                        .put("osVersion", Build.VERSION.RELEASE);
            } catch (JSONException e) {
                return null;
            }
        }
        return mFseClientMetadata;
    }

    /**
     * The client details the engine sends with its server requests, shared by all its users.
     */
    public ClientDeviceInfo getClientDeviceInfo() {
        return mClientDeviceInfo;
    }
}
