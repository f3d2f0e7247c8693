package com.amazon.mShop.chrome.layout

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells its subscribers where the bottom tabs move to while they auto-hide.
 */
object BottomTabsPositionChangeNotification {
    private val subscribers = CopyOnWriteArraySet<BottomTabsPositionChangeSubscriber>()

    /**
     * Told the vertical offset the bottom tabs move to; 0 is fully shown.
     */
    fun interface BottomTabsPositionChangeSubscriber {
        fun onBottomTabsPositionChanged(y: Float)
    }

    @JvmStatic
    fun addBottomTabsPositionChangeSubscriber(subscriber: BottomTabsPositionChangeSubscriber) {
        subscribers.add(subscriber)
    }

    @JvmStatic
    fun notifyBottomTabsPositionChanged(bottomTabYVelocity: Float) {
        for (subscriber in subscribers) {
            subscriber.onBottomTabsPositionChanged(bottomTabYVelocity)
        }
    }
}
