package com.amazon.mobile.floatingnativeviews.smash.ext

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.amazon.mShop.web.MShopWebView
import com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews.FloatingView
import com.amazon.mobile.mash.MASHWebView
import com.amazon.mobile.smash.ext.FloatingNativeViews.R

/**
 * Extension function to add a [FloatingView] to the current web view to be shown on top of
 * the web content.
 */
fun MShopWebView.addFloatingView(floatingView: FloatingView) {
    // The container is created on the first add. Later adds find the same layout by its id.
    val layout = findViewById<FloatingViewLayout>(R.id.ivx_floating_view_layout)
        ?: // Container layout has not been added to this WebView's view hierarchy
        setupContainerLayout(this)

    layout.addChildView(floatingView)
    // Notified only after it sits in the container.
    floatingView.onAdded()
}

fun MASHWebView.addFloatingView(floatingView: FloatingView, fragment: Fragment) {
    val layout = findViewById<FloatingViewLayout>(R.id.ivx_floating_view_layout)
        ?: // Container layout has not been added to this WebView's view hierarchy
        setupContainerLayout(this)

    layout.addChildView(floatingView)
    // Same as above, but the fragment is passed on to the view.
    floatingView.onAdded(fragment)
}

/**
 * This method adds a single layout to the provided web view as a child that can serve as a
 * shared container for all future FLOATING views, rather than adding a layout for each floating view to
 * live under.
 */
private fun setupContainerLayout(parent: WebView): FloatingViewLayout {
    // Uses the id looked up by addFloatingView so this runs once per web view.
    val layout = FloatingViewLayout(parent.context, R.id.ivx_floating_view_layout)

    // Allow the view to render outside the webview bounds. Floating views should move just as the content
    // does when scrolling.
    parent.clipChildren = false

    // Ensure that child views are only visible if they are touching the smash layout
    parent.getHitRect(layout.visibilityRect)

    parent.addView(layout)

    // Replaces any scroll listener already on the web view. Every scroll marks all children off
    // screen.
    parent.setOnScrollChangeListener { _, _, _, _, _ -> layout.setChildrenOffScreen() }

    return layout
}

/**
 * This function will resize a floating view when at its default position (non fullscreen);
 *
 * @param id The id of the floating view that will be resized
 * @param floatingLayoutParams The layout params to be applied to the floating view
 */
fun MShopWebView.resizeFloatingView(id: String, floatingLayoutParams: FrameLayout.LayoutParams) {

    // Current activity needed to get the size of the window
    val activity = getCurrentActivity() ?: return

    // None of the note worthy steps should be run if the view can't be found
    val view = findViewWithTag<FloatingView>(id) ?: return

    // Can't resize a view without a given parent
    val parent = view.parent as? ViewGroup ?: return

    // Update the view's layout params store
    view.floatingLayoutParams = floatingLayoutParams

    // Assign the appropriate layout update for the view
    view.layoutParams = if (view.isFullscreen) {
        // In fullscreen the new params are only stored, not applied, so the view keeps filling the
        // screen.
        fullScreenLayoutParams(
            parentHeight = parent.height,
            screenSize = screenSize(activity.windowManager)
        )
    } else {
        // Restore the size & position of the view
        view.floatingLayoutParams
    }

}

/**
 * Function used to set the state of a floating view's visibility when it is not touching the MASH layout
 *
 * @param id The id of the floating view to be affected
 * @param shouldHide Is the view hiding or being shown
 */
fun MShopWebView.hideFloatingView(id: String, shouldHide: Boolean) {
    // An unknown id does nothing. INVISIBLE keeps the view's layout space.
    findViewWithTag<FloatingView>(id)?.also {
        it.visibility = if (shouldHide) View.INVISIBLE else View.VISIBLE
        it.onHide(shouldHide)
    }
}

/**
 * Take a FloatingView into a fullscreen layout that is set to fill the screen.
 *
 * @param id The id set for the FloatingView
 */
fun MShopWebView.enterFullscreen(id: String) = findViewWithTag<FloatingView>(id)?.enterFullscreen()

/**
 * Exit the fullscreen presentation of a FloatingView.
 *
 * @param id The id set for the FloatingView
 */
fun MShopWebView.exitFullscreen(id: String) = findViewWithTag<FloatingView>(id)?.exitFullscreen()
