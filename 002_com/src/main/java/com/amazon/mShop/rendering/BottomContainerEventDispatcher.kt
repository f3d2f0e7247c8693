/*
 * Tracks the last reported heights of the bottom container and the secondary container and
 * broadcasts any change. Each update method stores a height only when it differs from the stored
 * one, or when none is stored yet. It then sends a MASH broadcast with both heights and their sum,
 * and calls each BottomBarsUpdateListener from the registry. A height that was never reported
 * counts as 0 in both events, and this singleton's state is shared by all callers.
 */
package com.amazon.mShop.rendering

import android.content.Context
import com.amazon.mShop.bottomTabs.BottomBarsUpdateListener
import com.amazon.mobile.mash.api.MASHEventPlugin
import com.amazon.platform.extension.ExecutableFactory
import com.amazon.platform.extension.RegistryFactory
import org.json.JSONObject

internal object BottomContainerEventDispatcher {
    /**
     * Null until the first bottomContainerUpdate call, so that first report always fires events,
     * even for a height of 0.
     */
    var bottomContainerHeight: Int? = null
        private set
    var secondaryContainerHeight: Int? = null
        private set
    /**
     * The factory is built once on first use, but the listeners themselves are fetched from the
     * registry again on every native notification.
     */
    val execFactoryForBarsUpdate: ExecutableFactory<BottomBarsUpdateListener> by lazy {
        ExecutableFactory(BottomBarsUpdateListener::class.java)
    }

    /**
     * Notify event to mash engine when bottom container height change
     */
    fun bottomContainerUpdate(context: Context, height: Int) {
        // An identical height is dropped, so layout passes that leave the size unchanged send no
        // events.
        if (bottomContainerHeight == null || bottomContainerHeight != height) {
            // Must be stored before sending, since both senders read the stored fields rather than
            // the argument.
            bottomContainerHeight = height
            sendMASHEvent(context)
            sendNativeEvent()
        }
    }

    /**
     * Notify event to mash engine when secondary container height change
     */
    fun secondaryContainerUpdate(context: Context, height: Int) {
        if (secondaryContainerHeight == null || secondaryContainerHeight != height) {
            secondaryContainerHeight = height
            sendMASHEvent(context)
            sendNativeEvent()
        }
    }

    private fun sendMASHEvent(context: Context) {
        // Example: bottom 120 with secondary never reported gives visibleHeight 120 and
        // secondaryContainerHeight 0.
        val bottomContainerHeight = bottomContainerHeight ?: 0
        val secondaryContainerHeight = secondaryContainerHeight ?: 0

        val eventData = JSONObject()
            .put("visibleHeight", bottomContainerHeight + secondaryContainerHeight)
            .put("bottomContainerHeight", bottomContainerHeight)
            .put("secondaryContainerHeight", secondaryContainerHeight)
        MASHEventPlugin.sendMASHEventBroadcast("bottomBarsUpdate", eventData, context)
    }

    private fun sendNativeEvent() {
        val bottomContainerHeight = this.bottomContainerHeight ?: 0

        val secondaryContainerHeight = this.secondaryContainerHeight ?: 0

        for (listener in execFactoryForBarsUpdate.getExecutables(RegistryFactory.getRegistry())) {
            listener.onHeightChanged(bottomContainerHeight, secondaryContainerHeight)
        }
    }
}
