package com.amazon.mShop.chrome.layout

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.amazon.mShop.rendering.BottomFixedBarController

/**
 * Moves the child down as content scrolls forward and back up as it scrolls back, pixel for
 * pixel, between fully shown and fully hidden, reporting the visible height to the listener.
 */
class AutoHideScrollBehavior<V : View>(private val autoHideUpdateListener: BottomFixedBarController.AutoHideUpdateListener) :
    CoordinatorLayout.Behavior<V>() {

    /**
     * Only a purely vertical nested scroll is tracked.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        val newTranslationY = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
        if (newTranslationY != child.translationY) {
            child.translationY = newTranslationY
            BottomTabsPositionChangeNotification.notifyBottomTabsPositionChanged(newTranslationY)
            autoHideUpdateListener.onVisibleHeightChanged(child.height - newTranslationY.toInt(), false)
        }
    }

    /**
     * Shows or hides the whole bar over the given duration.
     */
    fun animateBarVisibility(child: View, visible: Boolean, duration: Long) {
        val targetY = if (visible) 0f else child.height.toFloat()
        child.animate().cancel()
        child.animate().translationY(targetY).setDuration(duration).start()
        BottomTabsPositionChangeNotification.notifyBottomTabsPositionChanged(targetY)
        autoHideUpdateListener.onVisibleHeightChanged(child.height - targetY.toInt(), true)
    }
}
