package com.amazon.mShop.core.features.privateCachingLever;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in the app's preferences, when each kind of cache was last cleared, so a clear survives
 * the app's restart in the lever's time to live.
 */
public class EmergencyLeverStorage {

    private static final String PREFERENCES_NAME = "EmergencyLeverStorage";
    private static final String KEY_PREFIX = "clearCacheEventTime_";

    private final SharedPreferences mPreferences;

    public EmergencyLeverStorage(final Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return The time, in milliseconds since the epoch, at which the cache was last cleared, or 0
     * if it never was.
     */
    public long getClearCacheEventTime(final CacheBustType type) {
        return mPreferences.getLong(KEY_PREFIX + type.name(), 0L);
    }

    public void setClearCacheEventTime(final CacheBustType type, final long timeMillis) {
        mPreferences.edit().putLong(KEY_PREFIX + type.name(), timeMillis).apply();
    }
}
