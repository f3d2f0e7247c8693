/*
 * Enumerates the standard chrome extensions, from the root layout to the bottom search bar
 * controller.
 */
package com.amazon.mShop.chrome.extensions

enum class StandardChromeExtension {
    ROOT_LAYOUT,
    FRAGMENT_CONTROLLER,
    OVERLAY_CONTROLLER,
    ACTION_BAR,
    LOGO_BUTTON,
    SEARCH_BAR,
    SEARCH_BUTTON,
    VOICE_SEARCH_BUTTON,
    CART_BUTTON,
    NOTIFICATION_BADGE,
    BOTTOM_TABS_BAR_V2,
    BOTTOM_SEARCH_BAR_CONTROLLER
}
