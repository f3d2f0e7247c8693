package com.amazon.mas.client.selfupdate.state;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Keeps the state of the client's update ("downloading", "ready"), its version and the path of
 * its download in shared preferences, so that they outlive the process.
 */
public class UpdateStateManager {
    private static final String STATE = "state";
    private static final String VERSION = "version";
    private static final String DOWNLOAD_PATH = "downloadPath";

    private final SharedPreferences preferences;

    @Inject
    public UpdateStateManager(final Context context) {
        preferences = context.getSharedPreferences("com.amazon.mas.client.selfupdate", Context.MODE_PRIVATE);
    }

    public String getState() {
        return preferences.getString(STATE, null);
    }

    public void setState(final String state) {
        preferences.edit().putString(STATE, state).apply();
    }

    public String getVersion() {
        return preferences.getString(VERSION, null);
    }

    public void setVersion(final String version) {
        preferences.edit().putString(VERSION, version).apply();
    }

    public String getDownloadPath() {
        return preferences.getString(DOWNLOAD_PATH, null);
    }

    public void setDownloadPath(final String downloadPath) {
        preferences.edit().putString(DOWNLOAD_PATH, downloadPath).apply();
    }

    /** Forgets the update. */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
