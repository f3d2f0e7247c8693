package com.amazon.mShop.util

import com.amazon.mShop.chrome.extensions.VisibleChromeExtension

import java.util.WeakHashMap

/**
 * VisibilityManager
 *
 * The class manages hidden requests sent by different UI components.
 *
 * The class is built to handle two responsibilities:
 *
 * 1. Determine whether the chrome should show or hide based on requests sent by feature components.
 *
 * Note: If any single request is hiding the chrome - the chrome should be hidden.
 *
 * 2. Manage individual hidden requests to avoid chrome hiding without unhiding it.
 *
 * Note: Once changes are locked for an object, its hidden count is no longer updated until it is reset.
 *
 */
class VisibilityManager<T>(
    private val visibleChromeExtension: VisibleChromeExtension
) {
    /**
     * Weak keys keep no tracked object alive. An object's count and lock go away once it is
     * collected.
     */
    private val hiddenCountMap: WeakHashMap<T, Int> = WeakHashMap()
    private val hiddenLockMap: WeakHashMap<T, Boolean> = WeakHashMap()
    var currentTrackedObject: T? = null

    @JvmOverloads
    fun increaseHiddenCount(any: T? = null): VisibilityManager<T> {
        updateHiddenCount(1, any)
        return this
    }

    @JvmOverloads
    fun decreaseHiddenCount(any: T? = null): VisibilityManager<T> {
        updateHiddenCount(-1, any)
        return this
    }

    /**
     * Removing the lock entry as well lets counting resume for that object.
     */
    fun resetHiddenCount(): VisibilityManager<T> {
        currentTrackedObject?.let {
            hiddenCountMap.remove(it)
            hiddenLockMap.remove(it)
        }
        return this
    }

    fun lockChanges() {
        currentTrackedObject?.let {
            hiddenLockMap[it] = true
        }
    }

    fun updateVisibilityNow(): Unit? {
        // Returns null when nothing is tracked. Chrome is shown when the count is zero or below
        // and hidden when it is positive.
        return currentTrackedObject?.let { visibleChromeExtension.setVisible(getHiddenCount(it) <= 0) }
    }

    private fun updateHiddenCount(value: Int, any: T?): VisibilityManager<T> {
        (any ?: currentTrackedObject)?.let {
            // A locked object ignores increments and decrements. Nothing stops the count from
            // going negative: two decreases from zero give -2.
            if (hiddenLockMap[it] != true) hiddenCountMap[it] = getHiddenCount(it) + value
        }
        return this
    }

    private fun getHiddenCount(any: T): Int {
        return hiddenCountMap[any] ?: 0
    }
}
