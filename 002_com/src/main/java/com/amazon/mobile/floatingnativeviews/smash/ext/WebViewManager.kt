/*
 * Holds a weak reference to the current MShopWebView. The first time the object is used, it
 * subscribes to two SSNAP dispatcher events, which make that web view enter or exit fullscreen for
 * the elementId carried in each event. Work is posted to the current activity's UI thread. The
 * event is dropped if the service is unavailable or if the dispatcher, activity or web view is
 * null.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext

import com.amazon.mShop.web.MShopWebView
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.platform.service.ShopKitProvider
import java.lang.ref.WeakReference

internal object WebViewManager {
    /**
     * Held weakly so this object does not keep a web view alive. Events have no effect until a
     * caller sets it, and FloatingView reads it to attach and detach its scroll listener.
     */
    var currentWebView = WeakReference<MShopWebView?>(null)

    init {
        val ssnapService = ShopKitProvider.getServiceOrNull(SsnapService::class.java)
        ssnapService?.let {
            if (ssnapService.isAvailable) {
                val dispatcher = ssnapService.dispatcher

                dispatcher?.subscribeToEvent(
                    "appx:appxv:fnv:enterFullscreenRequest"
                ) { event ->
                    getCurrentActivity()?.runOnUiThread {
                        currentWebView.get()?.let {
                            // The web view is read again inside the UI-thread block, so a web view
                            // collected after the event arrived is skipped.
                            val elementId = event.data.getString("elementId")
                            it.enterFullscreen(elementId)
                        }
                    }
                }

                dispatcher?.subscribeToEvent(
                    "appx:appxv:fnv:exitFullscreenRequest"
                ) { event ->
                    getCurrentActivity()?.runOnUiThread {
                        currentWebView.get()?.let {
                            val elementId = event.data.getString("elementId")
                            it.exitFullscreen(elementId)
                        }
                    }

                }
            }
        }
    }
}
