package com.amazon.mShop.rendering.fragments

import android.content.ComponentCallbacks2
import com.amazon.mShop.util.DebugUtil

/**
 * Evaluate Eviction level by determining device current status
 */
class FragmentEvictEvaluator {
    private val TAG = FragmentEvictEvaluator::class.java.simpleName

    /**
     * The mapping is:
     * ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> Level.LOW_LEVEL
     * ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> Level.MID_LEVEL
     * ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> Level.MAX_LEVEL
     * anything else -> Level.UNSPECIFIED
     */

    companion object Level {
        /** no memory pressure */
        const val UNSPECIFIED = -1

        /** Memory is getting low. Less is safe  */
        const val LOW_LEVEL = 50

        /** Memory is getting low. Less is safer  */
        const val MID_LEVEL = 75

        /** Memory is getting very low. */
        const val MAX_LEVEL = 100
    }

    /**
     * Stays UNSPECIFIED until the first onTrimMemory call.
     */
    private var level = Level.UNSPECIFIED
        private set

    fun getLevel(): Int {
        return level
    }

    /**
     * Listeners are never removed. One added twice is called twice.
     */
    private val levelChangeListeners = ArrayList<LevelChangeListener>()
    fun onTrimMemory(memoryLevel: Int) {
        // Any other code resets the level to UNSPECIFIED, so a later non-running trim callback
        // clears earlier pressure.
        level = when (memoryLevel) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> Level.LOW_LEVEL
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> Level.MID_LEVEL
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> Level.MAX_LEVEL
            else -> Level.UNSPECIFIED
        }
        DebugUtil.Log.d(TAG, ">>onTrimMemory, memoryLevel: $memoryLevel")
        // Listeners are notified on every call, even when the level has not changed.
        notifyListeners()
    }

    fun notifyListeners() {
        for (l in levelChangeListeners) {
            l.onLevelChange(getLevel())
        }
    }

    fun addListener(listener: LevelChangeListener) {
        levelChangeListeners.add(listener)
    }

    /**
     * interface definition, callback with the new level
     */
    interface LevelChangeListener {
        fun onLevelChange(level: Int)
    }
}
