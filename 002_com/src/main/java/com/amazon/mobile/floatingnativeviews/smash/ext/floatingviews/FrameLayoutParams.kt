package com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews

import android.widget.FrameLayout

/**
 * Builds [FrameLayout.LayoutParams] of the given size, filling the parent by default, and applies
 * [block] to them (margins, gravity).
 */
fun frameLayoutParams(
    width: Int = FrameLayout.LayoutParams.MATCH_PARENT,
    height: Int = FrameLayout.LayoutParams.MATCH_PARENT,
    block: FrameLayout.LayoutParams.() -> Unit
): FrameLayout.LayoutParams = FrameLayout.LayoutParams(width, height).apply(block)
