package com.a9.fez.helpers;

import android.content.SharedPreferences;

import com.amazon.vsearch.config.VSearchApp;

/**
 * Counts the AR sessions of each experience in the AR view's preferences: a customer who has had
 * none of an experience gets its onboarding.
 */
public class FirstTimeUserHelper {

    private static final String KEY_SESSION_COUNTER = "KEY_SESSION_COUNTER_";

    private static FirstTimeUserHelper sInstance;

    public static synchronized FirstTimeUserHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FirstTimeUserHelper();
        }
        return sInstance;
    }

    public synchronized void incrementSessionCounter(ARExperienceType type) {
        final SharedPreferences preferences = preferences();
        final String key = KEY_SESSION_COUNTER + type.name();
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    public synchronized boolean isFirstTimeUserForOnboarding(ARExperienceType type) {
        return preferences().getInt(KEY_SESSION_COUNTER + type.name(), 0) == 0;
    }

    private static SharedPreferences preferences() {
        return FezSharedPreferenceHelper.getSharedPreferences(VSearchApp.getInstance().getContext());
    }
}
