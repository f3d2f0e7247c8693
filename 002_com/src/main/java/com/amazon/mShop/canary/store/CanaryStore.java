/*
 * Keeps daily execution counters in a private SharedPreferences file: one overall counter, plus
 * one per experiment keyed by the base key name with the experiment id appended.
 * setExecutionDayAsToday raises both counters and stamps both day keys with today's day of month.
 * The getCountOfExecutionsDoneToday overloads return a counter only while its day key matches
 * today; otherwise they delete that key pair and return 0.
 */
package com.amazon.mShop.canary.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class CanaryStore {

    static final String PREF_NAME_CANARY = "canary_pref";
    static final String KEY_EXPERIMENTS_EXECUTED_DAY = "experiments_executed_day";
    static final String KEY_EXPERIMENTS_EXECUTED_COUNT = "experiments_executed_count";
    private Context mAppContext;

    public CanaryStore(Context appContext){
        mAppContext = appContext;
    }

    private SharedPreferences getSharedPreferences() {
        return mAppContext.getSharedPreferences(PREF_NAME_CANARY, Context.MODE_PRIVATE);
    }

    public void setExecutionDayAsToday(String experimentId) {
        // The counters are raised before the day is stamped, and without looking at the stored
        // day. A leftover count from an earlier day is discarded only if a
        // getCountOfExecutionsDoneToday call runs first.
        incrementExecutionCount(experimentId);

        // Calendar.DATE is the day of the month, 1 to 31. Only that number is stored and compared
        // later, not the month or year.
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        getSharedPreferences().edit()
                .putInt(KEY_EXPERIMENTS_EXECUTED_DAY, currentDay)
                .putInt(KEY_EXPERIMENTS_EXECUTED_DAY + experimentId, currentDay)
                .apply();
    }
    
    private void incrementExecutionCount() {
        int alreadyExecutedToday = getInt(KEY_EXPERIMENTS_EXECUTED_COUNT, 0);
        getSharedPreferences().edit().putInt(KEY_EXPERIMENTS_EXECUTED_COUNT, alreadyExecutedToday + 1).apply();
    }

    private void incrementExecutionCount(String experimentId) {
        incrementExecutionCount();

        String executionCountExperimentKey = KEY_EXPERIMENTS_EXECUTED_COUNT + experimentId;
        int alreadyExecutedExperimentToday = getInt(executionCountExperimentKey, 0);
        getSharedPreferences().edit().putInt(executionCountExperimentKey, alreadyExecutedExperimentToday + 1).apply();
    }

    public int getCountOfExecutionsDoneToday() {
        int count = getCountOfExecutionsDoneToday(KEY_EXPERIMENTS_EXECUTED_DAY,
                KEY_EXPERIMENTS_EXECUTED_COUNT);
        // A zero overall count clears every key in the file, per-experiment keys included. For
        // example, a stale overall day stamp removes the overall pair, returns 0, and then wipes
        // all experiment counters too.
        if(count == 0) {
            getSharedPreferences().edit().clear().apply();
        }
        return count;
    }

    public int getCountOfExecutionsDoneToday(String experimentId) {
        String dayExperimentKey = KEY_EXPERIMENTS_EXECUTED_DAY + experimentId;
        String exectionCountExperimentKey = KEY_EXPERIMENTS_EXECUTED_COUNT + experimentId;
        return getCountOfExecutionsDoneToday(dayExperimentKey, exectionCountExperimentKey);
    }

    private int getCountOfExecutionsDoneToday(String dayKey, String executionCountKey) {
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        // A missing day key reads as 0, which never equals a day of month, so it counts as stale.
        // Example: stored day 14, today 15, so both keys are removed and the result is 0.
        if(getInt(dayKey, 0) != currentDay) {
            getSharedPreferences().edit()
                    .remove(dayKey)
                    .remove(executionCountKey)
                    .apply();
            return 0;
        }
        return getInt(executionCountKey, 0);
    }

    private int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }
}
