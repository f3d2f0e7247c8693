package com.amazon.mobile.floatingnativeviews.smash.ext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

import com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews.FloatingView

/**
 * The one container that a web view holds for all its floating views. Each floating view is found by
 * its element id, and is told when it scrolls out of the web view's visible rectangle.
 */
@SuppressLint("ViewConstructor")
class FloatingViewLayout(context: Context, layoutId: Int) : FrameLayout(context) {

    /**
     * The web view's hit rectangle, in the coordinates of the web view's parent.
     */
    val visibilityRect = Rect()

    init {
        id = layoutId
    }

    /**
     * Adds the floating view at its floating size and position, tagged with its element id.
     */
    fun addChildView(floatingView: FloatingView) {
        floatingView.tag = floatingView.elementId
        addView(floatingView, floatingView.floatingLayoutParams)
    }

    /**
     * Tells each floating view whose state changed whether it is now out of the visible rectangle.
     */
    fun setChildrenOffScreen() {
        val webView = parent as? View ?: return
        val childRect = Rect()
        for (index in 0 until childCount) {
            val child = getChildAt(index) as? FloatingView ?: continue
            child.getHitRect(childRect)
            // This layout scrolls with the page; the visible rectangle stays where the web view is.
            childRect.offset(webView.left + left - webView.scrollX, webView.top + top - webView.scrollY)
            val isOffScreen = !Rect.intersects(childRect, visibilityRect)
            if (isOffScreen != child.isOffScreen) {
                child.onOffScreen(isOffScreen)
            }
        }
    }
}
