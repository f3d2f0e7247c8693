/*
 * Fetches the cart on a background coroutine, keeps the last parsed JSON, and broadcasts fetch
 * results and bottom sheet layout changes as MASH events to the current activity. featureLaunched
 * starts the first fetch and subscribes to web cart notifications, so onCartCountChanged refetches
 * while a treatment is active. featureDismiss unsubscribes. isCurrentAsinInCart reads the cached
 * cartDataObject, which the IO coroutine writes, through a volatile field, and searches its ASINs
 * in the page URL. The treatment type is recomputed on each call and gates the rotation and
 * cart-count reactions.
 */
package com.amazon.mShop.contextualActions.cartPreview

import android.app.Activity
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.net.TrafficStats
import android.util.Log

import com.amazon.core.services.context.ContextService
import com.amazon.mShop.AmazonActivity
import com.amazon.mShop.contextualActions.CartPreviewService
import com.amazon.mShop.contextualActions.CartPreviewService.TreatmentType
import com.amazon.mShop.mash.PageTypeHelper
import com.amazon.mShop.web.MShopWebViewNotification
import com.amazon.mobile.mash.api.MASHEventPlugin
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.Localization
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation for the CartPreviewService interface. The getAndDispatchData function within
 * does the following:
 * <ul>
 * <li>The getAndDispatchData function will fetch data from mShop backend</li>
 * <li>The data will be parsed and stored</li>
 * <li>The data will be dispatched as a Mash event named "cart_preview_cart_update"</li>
 * </ul>
 */
class CartPreviewServiceImpl : NoOpActivityLifecycleCallbacks(), CartPreviewService, MShopWebViewNotification.WebCartSubscriber {
    /**
     * Either service may be absent. The fetch then falls back to the default domain, and events
     * are sent with a null activity.
     */
    private val localization: Localization? =
        ShopKitProvider.getServiceOrNull(Localization::class.java)
    private val application: ContextService? =
        ShopKitProvider.getServiceOrNull(ContextService::class.java)

    /** The cart last fetched by getAndDispatchData, or null before the first fetch. */
    @Volatile
    private var cartDataObject: JSONObject? = null

    /**
     * The gating treatment "C" gives INACTIVE. The gating treatment "T1" selects a gesture from
     * the second treatment, so gesture "T3" gives LONG_PRESS_250. Any other gating value, or an
     * unmatched gesture, falls through to INACTIVE.
     */
    override fun isCartPreviewEnabledWithTreatmentType(): TreatmentType {
        val weblabUtil = CartPreviewWeblabUtil.weblabUtil
        val gatingTreatment = weblabUtil.getCartPreviewGatingTreatment
        if ("C" == gatingTreatment) {
            return TreatmentType.INACTIVE
        }
        if ("T1" == gatingTreatment) {
            val gestureTreatment = weblabUtil.getCartPreviewGestureTreatment
            if ("T1" == gestureTreatment) {
                return TreatmentType.LONG_PRESS
            } else if ("T2" == gestureTreatment) {
                return TreatmentType.DOUBLE_TAP
            } else if ("T3" == gestureTreatment) {
                return TreatmentType.LONG_PRESS_250
            } else if ("T4" == gestureTreatment) {
                return TreatmentType.LONG_PRESS_300
            }
        }
        return TreatmentType.INACTIVE
    }

    override fun featureLaunched() {
        // The fetch is launched asynchronously, so this returns before any cart data or event
        // exists.
        getAndDispatchData()
        MShopWebViewNotification.addWebCartSubscriber(this)
    }

    override fun featureDismiss() {
        MShopWebViewNotification.removeWebCartSubscriber(this)
    }

    /**
     * Fetch data from mShop backend. Parse the data, store it and dispatch it
     */
    override fun getAndDispatchData() {
        // Each call creates its own scope on the IO dispatcher. Overlapping calls run
        // concurrently, and whichever finishes last leaves its cart in cartDataObject.
        CoroutineScope(Dispatchers.IO).launch {
            var urlConnection: HttpURLConnection? = null
            try {
                // This domain is used whenever the localization service, the marketplace or its
                // secure web view host is null.
                var domain = "shop.example"
                val marketplace = localization?.currentMarketplace
                val secureWebViewHost = marketplace?.secureWebViewHost
                if (secureWebViewHost != null) {
                    domain = secureWebViewHost
                }
                val url = URL("$domain/cart/ewc/cartpreview")
                urlConnection = url.openConnection() as HttpURLConnection
                // Tags this thread's socket traffic for TrafficStats attribution. The Long thread
                // id is converted to Int.
                TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                // A non-200 response, an IOException or a body that is not a JSON object sends the
                // failure event with an empty object.
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = urlConnection.inputStream
                    // readText buffers the whole response body in memory before parsing.
                    val content = inputStream.bufferedReader().readText()

                    //TODO - add checks here to see if data is actually valid
                    cartDataObject = JSONObject(content)
                    // The same object just stored is broadcast, so listeners and later
                    // isCurrentAsinInCart calls see identical data.
                    dispatchMashEvent("cart_preview_cart_update", cartDataObject)
                } else {
                    dispatchMashEvent("cart_preview_cart_update_failed", JSONObject())
                }
                urlConnection.inputStream?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
                dispatchMashEvent("cart_preview_cart_update_failed", JSONObject())
            } catch (exception: JSONException) {
                Log.e(TAG, "Cannot parse json response from cart EWC enpoint", exception)
                dispatchMashEvent("cart_preview_cart_update_failed", JSONObject())
            } finally {
                // The finally block runs after success and after each caught failure, so the
                // connection is disconnected either way.
                urlConnection?.disconnect()
            }
        }
    }

    /**
     * Only detail page URLs are checked. A null URL or any other page type returns false without
     * reading the cache.
     */
    override fun isCurrentAsinInCart(currentPageURL: String?): Boolean {
        if (currentPageURL != null) {
            val pageType = PageTypeHelper.getPageType(currentPageURL)
            if ("DetailPage" == pageType) {
                return shouldShowItemInCartCopyForPageURL(cartDataObject, currentPageURL)
            }
        }
        return false
    }

    private fun shouldShowItemInCartCopyForPageURL(
        cartDataObject: JSONObject?,
        currentPageURL: String
    ): Boolean {
        if (cartDataObject == null) {
            return false
        }
        try {
            // The expected shape is a "response" object whose values are cart objects, each
            // holding a "cartItems" array of objects with an "asin" string. A missing "response"
            // throws JSONException, which is logged, and the method returns false.
            val response = cartDataObject.getJSONObject("response")
            val iterator = response.keys()

            //Iterate through CartItems
            while (iterator.hasNext()) {
                val key = iterator.next()
                val cartType = response[key]
                // Entries of the wrong type are skipped silently rather than treated as errors.
                if (cartType is JSONObject) {
                    val cartItems = cartType["cartItems"]
                    if (cartItems is JSONArray) {
                        for (i in 0 until cartItems.length()) {
                            val cartItem = cartItems[i]
                            if (cartItem is JSONObject) {
                                val asin = cartItem["asin"]
                                // This is a substring match. For example, asin "B0ABC" matches the
                                // URL "/dp/B0ABC?ref=x" and returns true on the first hit.
                                if (asin is String && currentPageURL.contains(asin)) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Cannot parse json response from cart EWC enpoint", e)
        }
        return false
    }

    /**
     * Only the collapsed and expanded states send an event. Dragging, settling and any other state
     * are ignored.
     */
    override fun onBottomSheetStateChanged(newState: Int) {
        if (newState == STATE_COLLAPSED) {
            val layoutDetails = JSONObject()
            try {
                layoutDetails.put("state", "MINIMIZED")
            } catch (e: JSONException) {
                Log.e(TAG, "State change JSON could not be built", e)
            }
            dispatchMashEvent("cart_preview_change_layout", layoutDetails)
        }
        if (newState == STATE_EXPANDED) {
            val layoutDetails = JSONObject()
            try {
                layoutDetails.put("state", "MAXIMIZED")
            } catch (e: JSONException) {
                Log.e(TAG, "State change JSON could not be built", e)
            }
            dispatchMashEvent("cart_preview_change_layout", layoutDetails)
        }
    }

    fun dispatchMashEvent(type: String, details: JSONObject?) {
        // The activity may be null if ContextService is missing or the current activity is not an
        // AmazonActivity, and it is passed through as is.
        MASHEventPlugin.sendMASHEventBroadcast(type, details, currentActivity)
    }

    private val currentActivity: AmazonActivity?
        get() = application?.currentActivity as? AmazonActivity

    //Used for Rotation
    override fun onConfigurationChanged(activity: Activity?) {
        super.onConfigurationChanged(activity)
        // Landscape sends a collapse intent, and every other orientation sends a restore intent.
        // Nothing is sent while the treatment is INACTIVE or the activity is null.
        if (activity != null && isCartPreviewEnabledWithTreatmentType() != TreatmentType.INACTIVE) {
            val newConfig = activity.resources.configuration
            if (newConfig.orientation == ORIENTATION_LANDSCAPE) {
                MASHEventPlugin.sendMASHEventBroadcast(
                    "collapse_bottom_sheet_intent",
                    null,
                    activity
                )
            } else {
                MASHEventPlugin.sendMASHEventBroadcast(
                    "restore_bottom_sheet_intent",
                    null,
                    activity
                )
            }
        }
    }

    /**
     * The count itself is ignored. Any change triggers a full refetch while a treatment is active.
     */
    override fun onCartCountChanged(count: Int) {
        if (isCartPreviewEnabledWithTreatmentType() != TreatmentType.INACTIVE) {
            getAndDispatchData()
        }
    }

    override fun getBottomSheetPeekHeight(): Int {
        // A fixed value, independent of treatment, orientation or cart contents.
        return 200
    }

    companion object {
        /**
         * This is the log tag shared by the fetch, parse and state-change errors.
         */
        private val TAG = CartPreviewServiceImpl::class.java.simpleName
    }
}
