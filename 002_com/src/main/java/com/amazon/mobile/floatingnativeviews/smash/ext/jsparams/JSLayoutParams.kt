/*
 * Scales a rectangle given in page units into FrameLayout params, multiplying size and position by
 * the ratio of the current web view's width to pageWidth.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.jsparams

import android.widget.FrameLayout

import com.amazon.mShop.web.MShopWebView
import com.amazon.mobile.floatingnativeviews.smash.ext.WebViewManager
import com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews.frameLayoutParams

import kotlin.math.ceil
import kotlin.math.floor

/**
 * Converts to [FrameLayout.LayoutParams]
 */
fun JSLayoutParams.toFrameLayout() : FrameLayout.LayoutParams {
    val currentWebView = WebViewManager.currentWebView.get() as MShopWebView?
    val viewToWebViewWidthRatio: Double = (currentWebView?.width ?: 0) / this.pageWidth.toDouble()
    return frameLayoutParams(
            width = ceil(this.width * viewToWebViewWidthRatio).toInt(),
            height = ceil(this.height * viewToWebViewWidthRatio).toInt()
    ) {
        // Margins round down while sizes round up, so 10.4 gives margin 10 but width 11.
        topMargin = floor(this@toFrameLayout.y * viewToWebViewWidthRatio).toInt()
        leftMargin = floor(this@toFrameLayout.x * viewToWebViewWidthRatio).toInt()
    }
}
