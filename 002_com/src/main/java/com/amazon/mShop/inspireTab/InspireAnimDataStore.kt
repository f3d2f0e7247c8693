/*
 * Keeps play counters for an animation in SharedPreferences: a last-played timestamp, a daily
 * count and a lifetime count. Callers record plays with update and zero the daily count with
 * resetDailyCount; nothing here checks dates.
 */
package com.amazon.mShop.inspireTab

import android.content.SharedPreferences
import androidx.annotation.Keep

@Keep
class InspireAnimDataStore (
    private val sharedPrefs: SharedPreferences
){
    companion object {
        const val SHARED_PREFS_FILE = "inspire_anim_data_store"
        const val KEY_LAST_PLAYED_AT = "lastPlayedAt"
        const val KEY_DAILY_COUNT = "dailyCount"
        const val KEY_LIFETIME_COUNT = "lifetimeCount"
    }

    /**
     * Each getter reads the preferences on every access and returns 0 for a key never written.
     */
    val lastPlayedAt: Long get() = sharedPrefs.getLong(KEY_LAST_PLAYED_AT, 0)
    val dailyCount: Int get() =  sharedPrefs.getInt(KEY_DAILY_COUNT, 0)
    val lifetimeCount: Int get() = sharedPrefs.getInt(KEY_LIFETIME_COUNT, 0)

    fun resetDailyCount() {
        sharedPrefs.edit().putInt(KEY_DAILY_COUNT, 0).apply()
    }

    /**
     * Adds one to both stored counters (2 and 9 become 3 and 10) and writes them with the
     * timestamp in one edit.
     */
    fun update(playedAt: Long) {
        val newDailyCount = sharedPrefs.getInt(KEY_DAILY_COUNT, 0) + 1
        val newLifetimeCount = sharedPrefs.getInt(KEY_LIFETIME_COUNT, 0) + 1
        sharedPrefs.edit()
            .putLong(KEY_LAST_PLAYED_AT, playedAt)
            .putInt(KEY_DAILY_COUNT, newDailyCount)
            .putInt(KEY_LIFETIME_COUNT, newLifetimeCount)
            .apply()
    }

    fun reset() {
        // clear removes every key in these preferences, not only the three above.
        sharedPrefs.edit().clear().apply()
    }
}
