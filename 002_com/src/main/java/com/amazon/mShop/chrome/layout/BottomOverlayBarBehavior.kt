/*
 * Makes its child follow the vertical translation of the bottom fixed bar container while the
 * auto-hide weblab is on, and holds the child at 0 while the Alexa speaking view is visible. It
 * subscribes to Alexa visibility changes when attached to layout params and unsubscribes on
 * detach. The child is captured in layoutDependsOn so that visibility callbacks can reset it
 * outside layout.
 */
package com.amazon.mShop.chrome.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.amazon.mShop.chrome.R
import com.amazon.mShop.chrome.visibility.AlexaSpeakingViewVisibilityChangeNotification
import com.amazon.mShop.weblab.WeblabHelper

/**
 * Moves the child along with the bottom fixed bar container, and resets it while the Alexa speaking view is shown.
 */
class BottomOverlayBarBehavior<V : View> : CoordinatorLayout.Behavior<V>,
    AlexaSpeakingViewVisibilityChangeNotification.AlexaSpeakingViewIsVisibilityChangeSubscriber {

    /**
     * Captured only when layoutDependsOn matches the container with the weblab on; until then,
     * visibility callbacks have no view to reset.
     */
    private var mChild: V? = null
    private var alexaSpeakingViewVisible = false

    constructor() : super()
    constructor(context: Context?, set: AttributeSet?) : super(context, set)

    override fun onAttachedToLayoutParams(params: CoordinatorLayout.LayoutParams) {
        AlexaSpeakingViewVisibilityChangeNotification.addAlexaSpeakingViewIsVisibilitySubscriber(this)
        super.onAttachedToLayoutParams(params)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        // The dependency is matched by identity against the container found by id, and the weblab
        // is checked on every call.
        if (parent.findViewById<View>(R.id.bottom_fixed_bar_container) == dependency && shouldApplyBehavior()) {
            mChild = child
            return true
        }
        return super.layoutDependsOn(parent, child, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        if (child != null &&
            parent.findViewById<View>(R.id.bottom_fixed_bar_container) == dependency &&
            shouldApplyBehavior()
        ) {
            if (alexaSpeakingViewVisible) {
                child.translationY = 0f
            } else {
                // For example, a container translated 100 pixels down moves the child 100 pixels
                // down too.
                child.translationY = dependency.translationY
            }
        }
        return super.onDependentViewChanged(parent, child, dependency)
    }

    private fun shouldApplyBehavior(): Boolean {
        return WeblabHelper.isAutoHideBottomTabsOnAllNonSsnapPagesEnabled()
    }

    override fun checkAlexaSpeakingViewVisibility(isVisible: Boolean) {
        alexaSpeakingViewVisible = isVisible
        // Resets the child on both show and hide; after a hide, the next dependency change makes
        // the child follow the container again.
        mChild?.translationY = 0f
    }

    override fun onDetachedFromLayoutParams() {
        // Pairs with the subscription made in onAttachedToLayoutParams, so a detached behavior
        // gets no further visibility callbacks.
        AlexaSpeakingViewVisibilityChangeNotification.removeAlexaSpeakingViewIsVisibilitySubscriber(this)
    }
}
