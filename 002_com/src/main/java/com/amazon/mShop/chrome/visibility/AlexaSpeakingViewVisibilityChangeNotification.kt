package com.amazon.mShop.chrome.visibility

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps the subscribers that follow whether the Alexa speaking view is shown.
 */
object AlexaSpeakingViewVisibilityChangeNotification {
    private val subscribers = CopyOnWriteArraySet<AlexaSpeakingViewIsVisibilityChangeSubscriber>()

    /**
     * Told whether the Alexa speaking view is shown.
     */
    fun interface AlexaSpeakingViewIsVisibilityChangeSubscriber {
        fun checkAlexaSpeakingViewVisibility(isVisible: Boolean)
    }

    @JvmStatic
    fun addAlexaSpeakingViewIsVisibilitySubscriber(subscriber: AlexaSpeakingViewIsVisibilityChangeSubscriber) {
        subscribers.add(subscriber)
    }

    @JvmStatic
    fun removeAlexaSpeakingViewIsVisibilitySubscriber(subscriber: AlexaSpeakingViewIsVisibilityChangeSubscriber) {
        subscribers.remove(subscriber)
    }
}
