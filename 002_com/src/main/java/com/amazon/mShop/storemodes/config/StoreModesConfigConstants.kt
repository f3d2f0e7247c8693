/*
 * Default cart-count text sizes for one- or two-digit counts, and default bottom background
 * colour, border colour and border width.
 */
package com.amazon.mShop.storemodes.config

import android.graphics.Color

object StoreModesConfigConstants {
    const val DEFAULT_SINGLE_DIGIT_CART_COUNT_TEXT_SIZE = 15f
    const val DEFAULT_DOUBLE_DIGIT_CART_COUNT_TEXT_SIZE = 12f
    const val DEFAULT_BOTTOM_BACKGROUND_COLOR = Color.WHITE
    const val DEFAULT_BOTTOM_BORDER_COLOR = "#D2D2D2"
    const val DEFAULT_BOTTOM_BORDER_SIZE = 1
}
