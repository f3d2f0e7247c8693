/*
 * Hides a bottom bar inside a CoordinatorLayout by sliding it down one tab height when content
 * scrolls down, and slides it back when scrolling stops or reverses. The visibility flag and the
 * running animator are shared state. Each slide cancels any animation in progress, flips the flag
 * and then starts the new animation. animateChildTo reports the target offset to
 * BottomTabsPositionChangeNotification and the target visible height to the auto-hide listener.
 * setContainerHeight shows the bar again at once, with no animation.
 */
package com.amazon.mShop.chrome.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.amazon.mShop.bottomTabs.BottomTabsBarService
import com.amazon.mShop.rendering.BottomFixedBarController
import com.amazon.platform.service.ShopKitProvider

class AutoHideSnapBehavior<V : View>(private val autoHideUpdateListener: BottomFixedBarController.AutoHideUpdateListener) :
    CoordinatorLayout.Behavior<V>() {

    /**
     * True while the bar is shown; it keeps repeated scroll events in one direction from
     * restarting the same slide.
     */
    var currentStateOfBottomTabsVisibility = true
    private val enterAnimationDuration = 225L
    private val exitAnimationDuration = 175L
    /**
     * Holds the running animation; it is non-null from animateChildTo until onAnimationEnd clears
     * it.
     */
    var currentAnimator: ViewPropertyAnimator? = null
    val bottomTabsBarService: BottomTabsBarService = ShopKitProvider.getService(BottomTabsBarService::class.java)

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {

        // A positive dyConsumed means content scrolled down, which hides the bar. A value of zero
        // or less, such as 0 while the bar is hidden, reveals it.
        if (currentStateOfBottomTabsVisibility && dyConsumed > 0) {
            slideDown(child)
        } else if (!currentStateOfBottomTabsVisibility && dyConsumed <= 0) {
            slideUp(child)
        }
    }

    /**
     * Only a purely vertical nested scroll is accepted; any other axis value means onNestedScroll
     * is never called for that scroll.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL

    fun slideUp(child: V) {
        // Cancelling lets a scroll that reverses mid-slide start the new animation from the
        // current translation rather than waiting for the old one.
        if (currentAnimator != null) {
            currentAnimator?.cancel()
            child.clearAnimation()
        }
        currentStateOfBottomTabsVisibility = true
        animateChildTo(child, 0, enterAnimationDuration, LINEAR_OUT_SLOW_IN_INTERPOLATOR)
    }

    fun slideDown(child: V) {
        if (currentAnimator != null) {
            currentAnimator?.cancel()
            child.clearAnimation()
        }
        currentStateOfBottomTabsVisibility = false
        // Translating by exactly tabHeight moves one tab bar's height below the container's
        // resting position.
        animateChildTo(child, bottomTabsBarService.tabHeight, exitAnimationDuration, FAST_OUT_LINEAR_IN_INTERPOLATOR)
    }

    fun animateChildTo(child: V, targetY: Int, duration: Long, interpolator: TimeInterpolator) {
        currentAnimator =
            child.animate().translationY(targetY.toFloat()).setInterpolator(interpolator).setDuration(duration)
                .setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            currentAnimator = null
                        }
                    }
                )
        // The target translation is sent as bottomTabYVelocity when the animation starts, not when
        // it ends.
        BottomTabsPositionChangeNotification.notifyBottomTabsPositionChanged(
            bottomTabYVelocity = targetY.toFloat()
        )
        // For example, a child of height 150 with tabHeight 100 reports 50 when hidden and 150
        // when shown. The height is the target one, so it is reported as animating.
        autoHideUpdateListener.onVisibleHeightChanged(child.height - targetY, true)
    }

    fun setContainerHeight(container: ViewGroup) {
        // Sets the translation directly, so an animation still running can move it again, and
        // currentStateOfBottomTabsVisibility is left unchanged.
        container.translationY = 0f
        BottomTabsPositionChangeNotification.notifyBottomTabsPositionChanged(
            bottomTabYVelocity = 0f
        )
        // The full container height is reported as not animating, since the reset is immediate.
        autoHideUpdateListener.onVisibleHeightChanged(container.height, false)
    }

    override fun onDetachedFromLayoutParams() {
        // Reports an offset of 0 on detach, so listeners do not keep a hidden position for a
        // behavior that is gone.
        BottomTabsPositionChangeNotification.notifyBottomTabsPositionChanged(
            bottomTabYVelocity = 0f
        )
    }

    companion object {
        private val LINEAR_OUT_SLOW_IN_INTERPOLATOR = LinearOutSlowInInterpolator()
        private val FAST_OUT_LINEAR_IN_INTERPOLATOR = FastOutLinearInInterpolator()
    }
}
