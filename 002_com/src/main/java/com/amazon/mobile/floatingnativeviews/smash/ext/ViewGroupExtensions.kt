package com.amazon.mobile.floatingnativeviews.smash.ext

import android.view.View
import android.view.ViewGroup

/**
 * The direct children of this view group, in order.
 */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
