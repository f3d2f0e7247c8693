/*
 * Keeps WebViewManager.currentWebView pointing at the MShopWebView that back or forward navigation
 * reaches, by reading the monitor of the event's target. Location-change and removal events are
 * received but ignored.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext

import android.util.Log

import androidx.annotation.Keep

import com.amazon.mShop.web.MShopWebView
import com.amazon.platform.navigation.NavigationEvent
import com.amazon.platform.navigation.NavigationListener
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener

import java.lang.ref.WeakReference

/**
 * Listener for NAVX events to fire callbacks so we know when we switch to a different MASH app
 */
@Keep
class FloatingNativeViewsNavigationEventListener : NavigationStateChangeEventListener, NavigationListener {
    override fun onCurrentLocationChanged(navigationStateChangeEvent: NavigationStateChangeEvent) {
    }

    override fun onNavigationLocationsRemoved(event: NavigationLocationsRemovedEvent) {
    }

    override fun onBack(event: NavigationEvent?) {
        Log.e("FNV", "onBack")
        // A null event, target or monitor passes null, which updateWebView ignores just like any
        // value that is not an MShopWebView.
        updateWebView(event?.target?.monitor)
    }

    override fun onForward(event: NavigationEvent?) {
        Log.e("FNV", "onForward")
        updateWebView(event?.target?.monitor)
    }

    private fun updateWebView(webView: Any?) {
        if (webView is MShopWebView) {
            // The weak reference does not keep the web view from being garbage collected.
            WebViewManager.currentWebView = WeakReference(webView)
            Log.e("FNV", "webview updated")
        }
    }

}
