package com.amazon.mobile.floatingnativeviews.smash.ext

/**
 * The size of the screen, in pixels.
 */
data class ScreenSize(val height: Int, val width: Int)
