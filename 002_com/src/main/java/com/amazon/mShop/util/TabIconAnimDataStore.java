package com.amazon.mShop.util;

import android.content.SharedPreferences;

/**
 * What a bottom tab's icon animation remembers: whether the tab was ever chosen, how often the icon was
 * animated, and when last.
 */
public class TabIconAnimDataStore {

    static final String TAB_SELECTED_KEY = "tabSelected";
    static final String ANIMATION_COUNT_KEY = "animationCount";
    static final String LAST_ANIMATION_TIME_KEY = "lastAnimationTime";

    private final SharedPreferences mPreferences;

    /**
     * @param preferences the tab's own preferences
     */
    public TabIconAnimDataStore(final SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public boolean isTabSelected() {
        return mPreferences.getBoolean(TAB_SELECTED_KEY, false);
    }

    public void setTabSelected(final boolean selected) {
        mPreferences.edit().putBoolean(TAB_SELECTED_KEY, selected).apply();
    }

    public int getAnimationCount() {
        return mPreferences.getInt(ANIMATION_COUNT_KEY, 0);
    }

    public void setAnimationCount(final int count) {
        mPreferences.edit().putInt(ANIMATION_COUNT_KEY, count).apply();
    }

    /**
     * @return when the icon was last animated, in the clock's milliseconds; 0 when never
     */
    public long getLastAnimationTime() {
        return mPreferences.getLong(LAST_ANIMATION_TIME_KEY, 0L);
    }

    public void setLastAnimationTime(final long time) {
        mPreferences.edit().putLong(LAST_ANIMATION_TIME_KEY, time).apply();
    }
}
