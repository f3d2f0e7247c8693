package com.amazon.mShop.push.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;

/**
 * <p>
 * Utility for managing Notification state shared preferences.
 * </p>
 * 
 * <p>
 * NotificationState is persisted so that if it doesn't change then we don't need to send a
 * request to PFE.
 * </p>
 */
public class NotificationStateSharedPreferencesManager {

    private static final String NOTIFICATION_STATE_SHARED_PREFERENCES_NAME = "NotificationStateSharedPrefs";

    /**
     * With a null default, both fetch methods return null for a key that has never been written.
     */
    @VisibleForTesting
    static final String DEFAULT_VALUE = null;

    /**
     * Two states and two displays are kept. One is the latest read from the OS, and the other is
     * the one last recorded in Kiang. Callers compare them to skip a request when nothing changed.
     */
    private static final String OS_NOTIFICATION_STATE_KEY = "OSNotificationStateKey";
    private static final String OS_NOTIFICATION_STATE_STORED_IN_KIANG_KEY = "OSNotificationStateStoredInKiangKey";
    private static final String OS_NOTIFICATION_DISPLAY_KEY = "OSNotificationDisplayKey";
    private static final String OS_NOTIFICATION_DISPLAY_STORED_IN_KIANG_KEY = "OSNotificationDisplayStoredInKiangKey";
    private final Context mContext;

    public NotificationStateSharedPreferencesManager(Context context) {
        mContext = context;
    }

    public void updateOSNotificationState(String newState) {
        updateState(OS_NOTIFICATION_STATE_KEY, newState);
    }

    public void updateOSNotificationStateStoredInKiang(String newState) {
        updateState(OS_NOTIFICATION_STATE_STORED_IN_KIANG_KEY, newState);
    }

    public void updateOSNotificationDisplay(String newDisplay) {
        updateState(OS_NOTIFICATION_DISPLAY_KEY, newDisplay);
    }

    public void updateOSNotificationDisplayStoredInKiang(String newDisplay) {
        updateState(OS_NOTIFICATION_DISPLAY_STORED_IN_KIANG_KEY, newDisplay);
    }

    private void updateState(String key, String newState) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, newState);

        // apply() writes to disk asynchronously and doesn't block the calling thread.
        editor.apply();
    }

    public String fetchOSNotificationState() {
        return fetchState(OS_NOTIFICATION_STATE_KEY);
    }

    public String fetchOSNotificationStateStoredInKiang() {
        return fetchState(OS_NOTIFICATION_STATE_STORED_IN_KIANG_KEY);
    }

    public String fetchOSNotificationDisplay() {
        return fetchState(OS_NOTIFICATION_DISPLAY_KEY);
    }

    public String fetchOSNotificationDisplayStoredInKiang() {
        return fetchState(OS_NOTIFICATION_DISPLAY_STORED_IN_KIANG_KEY);
    }

    /**
     * SharedPreferences updates its in-memory copy as soon as apply() is called, so this read sees
     * a just-written value even before the disk write completes.
     */
    private String fetchState(String key) {
        SharedPreferences sp = getSharedPreferences();
        String state = sp.getString(key, DEFAULT_VALUE);
        return state;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(NOTIFICATION_STATE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

}
