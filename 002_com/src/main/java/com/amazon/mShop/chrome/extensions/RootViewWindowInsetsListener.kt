package com.amazon.mShop.chrome.extensions

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * A chrome extension that is told of the window insets that the root view was given.
 */
interface RootViewWindowInsetsListener {
    fun onWindowInsetsApplied(view: View, insets: WindowInsetsCompat)
}
