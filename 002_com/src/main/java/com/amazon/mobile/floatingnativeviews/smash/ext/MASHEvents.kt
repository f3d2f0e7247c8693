package com.amazon.mobile.floatingnativeviews.smash.ext

import com.amazon.mobile.mash.api.MASHEventPlugin

import org.json.JSONObject

/**
 * Send a MASH event with the given state through a broadcast. This will send an offScreen state to a specific
 * FloatingView.
 *
 * @param id        - The id of the FloatingView component.
 * @param offScreen - Boolean value indicating if FloatingView is currently off of the screen (boundary cannot be
 *                  trusted) or not.
 */
fun dispatchMashOnOffScreenEvent(id: String, offScreen: Boolean) {
    val details = JSONObject()
    details.put("isOffScreen", offScreen)
    // The type is scoped to one view by appending its id. For id "a1" this gives
    // "appx:appxv:fnv:onoffscreen:a1".
    dispatchMashEvent("appx:appxv:fnv:onoffscreen:" + id, details)
}

/**
 * Send a MASH event with the given state through a broadcast. This will send an onHide state to a specific
 * FloatingView.
 *
 * @param id     - The id of the FloatingView component.
 * @param hidden - Boolean that determines whether the FloatingView is being hidden or shown.
 */
fun dispatchMashOnHideEvent(id: String, hidden: Boolean) {
    val details = JSONObject()
    // The JSON key is "shouldHide", not the parameter name.
    details.put("shouldHide", hidden)
    dispatchMashEvent("appx:appxv:fnv:onhide:" + id, details)
}

/**
 * Send a MASH event through a broadcast that tells the FloatingView's MASH app that it entered fullscreen.
 *
 * @param id - The id of the FloatingView component.
 */
fun dispatchMashOnEnteredFullscreen(id: String) {
    // An empty object is sent, never null.
    val details = JSONObject()
    dispatchMashEvent("appx:appxv:fnv:onEnteredFullscreen:" + id, details)
}

/**
 * Send a MASH event through a broadcast that tells the FloatingView's MASH app that it exited fullscreen.
 *
 * @param id - The id of the FloatingView component.
 */
fun dispatchMashOnExitedFullscreen(id: String) {
    val details = JSONObject()
    dispatchMashEvent("appx:appxv:fnv:onExitedFullscreen:" + id, details)
}

fun dispatchMashEvent(type: String, details: JSONObject) {
    // Passes whatever getCurrentActivity returns, including null.
    MASHEventPlugin.sendMASHEventBroadcast(type, details, getCurrentActivity())
}
