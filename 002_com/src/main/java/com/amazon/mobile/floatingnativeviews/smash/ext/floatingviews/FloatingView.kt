/*
 * A FrameLayout that sits at a floating size and can be stretched to fullscreen inside its parent,
 * reporting hide, off-screen and fullscreen changes under its elementId. enterFullscreen hides
 * chrome and system UI and applies fullscreen params through a LayoutTransition that briefly
 * allows CHANGING. It also puts a scroll listener on the current web view that reapplies those
 * params on every scroll. exitFullscreen removes that listener and puts back the saved floating
 * params. The open on* hooks keep the state flags, and subclasses call super so the flags stay
 * set.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.amazon.mShop.AmazonActivity
import com.amazon.mShop.ui.OnScrollChangeListenerCompat
import com.amazon.mobile.floatingnativeviews.smash.ext.WebViewManager
import com.amazon.mobile.floatingnativeviews.smash.ext.dispatchMashOnEnteredFullscreen
import com.amazon.mobile.floatingnativeviews.smash.ext.dispatchMashOnExitedFullscreen
import com.amazon.mobile.floatingnativeviews.smash.ext.dispatchMashOnHideEvent
import com.amazon.mobile.floatingnativeviews.smash.ext.dispatchMashOnOffScreenEvent
import com.amazon.mobile.floatingnativeviews.smash.ext.fullScreenLayoutParams
import com.amazon.mobile.floatingnativeviews.smash.ext.getCurrentActivity
import com.amazon.mobile.floatingnativeviews.smash.ext.hideChrome
import com.amazon.mobile.floatingnativeviews.smash.ext.hideSystemUI
import com.amazon.mobile.floatingnativeviews.smash.ext.screenSize
import com.amazon.mobile.floatingnativeviews.smash.ext.showChrome
import com.amazon.mobile.floatingnativeviews.smash.ext.showSystemUI

@SuppressLint("ViewConstructor")
@SuppressWarnings("TooManyFunctions")
open class FloatingView(
    context: Context,
    val elementId: String,
    floatingLayoutParams: LayoutParams
) : FrameLayout(context) {

    /**
     * The params are copied on the way in and again on each read, so no caller can change the
     * stored floating params through the object it gets back. exitFullscreen restores from this
     * value.
     */
    var floatingLayoutParams = LayoutParams(floatingLayoutParams)
        get() = LayoutParams(field)

    private var isHidden = false

    var isOffScreen = false
        private set

    var isAdded = false
        private set

    var isFullscreen = false
        private set

    /**
     * Starts with every type disabled, so adding or removing children is never animated.
     * updateFullScreenParams turns CHANGING on just before it sets the params.
     */
    private val defaultLayoutTransition =
        LayoutTransition().apply {
            disableTransitionType(LayoutTransition.CHANGING)
            disableTransitionType(LayoutTransition.APPEARING)
            disableTransitionType(LayoutTransition.CHANGE_APPEARING)
            disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
            disableTransitionType(LayoutTransition.DISAPPEARING)

            addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) = Unit

                override fun endTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                    // Layout changes are only animated while the fullscreen params are applied
                    this@apply.disableTransitionType(LayoutTransition.CHANGING)
                }
            })
        }

    private var onScrollChangeListenerCompat: OnScrollChangeListenerCompat? = null

    /**
     * Only records the flag and reports it. The view's own visibility is not touched here.
     */
    open fun onHide(isHidden: Boolean) {
        this.isHidden = isHidden
        dispatchMashOnHideEvent(elementId, isHidden)
    }

    open fun onOffScreen(isOffScreen: Boolean) {
        this.isOffScreen = isOffScreen
        dispatchMashOnOffScreenEvent(elementId, isOffScreen)
    }

    open fun onAdded() {
        isAdded = true
    }

    /**
     * The fragment is not used at this level. Subclasses use it as the parent for the content they
     * host.
     */
    open fun onAdded(fragment: Fragment) {
        isAdded = true
    }

    open fun onEnteredFullscreen() {
        isFullscreen = true
        dispatchMashOnEnteredFullscreen(elementId)
    }

    open fun onExitedFullscreen() {
        isFullscreen = false
        dispatchMashOnExitedFullscreen(elementId)
    }

    fun enterFullscreen() {
        // With no current activity or no ViewGroup parent, the method returns before hiding
        // anything, so isFullscreen stays false and no listener is stored.
        val activity = getCurrentActivity() ?: return

        val viewGroup = parent as? ViewGroup ?: return

        hideChrome()
        hideSystemUI()

        updateFullScreenParams(viewGroup, this, activity)

        // The instance is kept in a field so exitFullscreen can remove this same listener later.
        onScrollChangeListenerCompat =
            OnScrollChangeListenerCompat { _, _, _, _, _ ->
                // Opt for over-setting the params on scroll
                updateFullScreenParams(viewGroup, this, activity)
            }

        onEnteredFullscreen()

        // When no web view is held, fullscreen is still entered, but the params are set only once
        // and are not refreshed on scroll.
        WebViewManager.currentWebView.get()?.setOnScrollChangeListenerCompat(
            onScrollChangeListenerCompat
        )
    }

    /**
     * Parent height and screen size are read fresh on each call, so every scroll callback
     * recomputes the params from current values.
     */
    private fun updateFullScreenParams(
        viewGroup: ViewGroup,
        view: FloatingView,
        activity: AmazonActivity
    ) {
        // Replaces the parent's layoutTransition with this view's own. It stays installed on the
        // parent after fullscreen ends.
        viewGroup.layoutTransition = view.defaultLayoutTransition.apply {
            // layout params set does not have an animation unless we enable change transition
            enableTransitionType(LayoutTransition.CHANGING)
        }

        view.layoutParams = fullScreenLayoutParams(
            viewGroup.height,
            screenSize(activity.windowManager)
        )
    }

    /**
     * Has no guard on isFullscreen. Called without a prior enterFullscreen, it still resets the
     * params, shows chrome and system UI, and passes whatever is in the listener field, possibly
     * null, to the web view.
     */
    fun exitFullscreen() {
        WebViewManager.currentWebView.get()?.removeOnScrollChangeListenerCompat(
            onScrollChangeListenerCompat
        )

        // The getter returns a fresh copy, so later layout changes to this view leave the saved
        // floating params intact.
        this.layoutParams = floatingLayoutParams

        showChrome()
        showSystemUI()

        onExitedFullscreen()
    }
}
