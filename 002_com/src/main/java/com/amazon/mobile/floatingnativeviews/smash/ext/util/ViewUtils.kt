package com.amazon.mobile.floatingnativeviews.smash.ext.util

import android.view.View
import android.view.ViewGroup

import com.amazon.mShop.error.AmazonErrorBox
import com.amazon.mobile.floatingnativeviews.smash.ext.children

/**
 * Generic function to get AmazonErrorBox from a view.
 * AmazonErrorBox can be attached multiple levels down, so this function does a recursive scan to
 * find it
 *
 * @param view
 * @return AmazonErrorBox if found, otherwise null
 */
fun getAmazonErrorBox(view: View): AmazonErrorBox? {
    if (view is AmazonErrorBox) {
        return view
    }

    if (view is ViewGroup) {
        // Direct children are checked first, so an error box one level down wins over a deeper one
        // found through an earlier sibling.
        val childrenErrorBox = view.children.filterIsInstance<AmazonErrorBox>().firstOrNull()
        if (childrenErrorBox != null) {
            return childrenErrorBox
        }

        // Otherwise search depth-first, child by child, returning the first error box found in any
        // subtree.
        return view.children.firstNotNullOfOrNull { child ->
            getAmazonErrorBox(child)
        }
    }

    // Reached only for a leaf view that is not an error box.
    return null
}
