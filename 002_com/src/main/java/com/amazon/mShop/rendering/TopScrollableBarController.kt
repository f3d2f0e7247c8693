/*
 * Manages the scrollable subnav bars, whose container is expected to be an AppBarLayout inside a
 * CoordinatorLayout. Bars are ordered by contentAffinity and receive AppBarLayout params that
 * carry their scroll flags, and callers can expand or collapse the container. On each navigation
 * state change, the container height is set to 0 when the navigable's content type matches
 * "a9vs_lens". For any other non-null content type, it is set to wrap content.
 */
package com.amazon.mShop.rendering

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.amazon.mShop.chrome.R
import com.amazon.mShop.chrome.extensions.BarExtension
import com.amazon.mShop.chrome.layout.UIController
import com.amazon.mShop.rendering.api.ContentTypeProvider
import com.amazon.platform.navigation.api.state.Navigable
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent
import com.google.android.material.appbar.AppBarLayout

@Keep
class TopScrollableBarController : BaseBarController<BarExtension.TopScrollable>(), UIController {
    public override fun getRootViewId(): Int {
        return R.id.subnav_container
    }

    override fun attachToRoot(rootView: ViewGroup, context: Context) {
        super.attachToRoot(rootView, context)
        // The outline provider is cleared only when the root really is an AppBarLayout, so no
        // outline-based shadow is drawn.
        val layout: LinearLayout? =
            if (rootView is AppBarLayout) rootView else null
        layout?.outlineProvider = null
    }

    override fun applyLayoutParams(bar: BarExtension.TopScrollable, newChild: View) {
        val childParams = newChild.layoutParams
        // A child that already has AppBarLayout params keeps them, so its own height and scroll
        // flags win over the bar's values.
        if (childParams !is AppBarLayout.LayoutParams) {
            newChild.layoutParams =
                AppBarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    bar.getHeightInPixels(mContext.resources)
                )
                    .apply {
                        scrollFlags = bar.scrollFlags
                    }
        }
    }

    // Offer a couple extra methods to expose modifying properties of the subnav bar.
    fun setExpanded(expanded: Boolean, animated: Boolean) {
        // mContainer may still be null here.
        mContainer?.let {
            (it as AppBarLayout).setExpanded(expanded, animated)
        }
    }

    val totalScrollRange: Int
        get() = (mContainer as AppBarLayout).totalScrollRange

    override fun getBarComparator(): Comparator<BarExtension.TopScrollable> {
        return Comparator { bar1: BarExtension.TopScrollable, bar2: BarExtension.TopScrollable ->
            val result = bar1.contentAffinity - bar2.contentAffinity
            result
        }
    }

    override fun getBarExtensionClass(): Class<BarExtension.TopScrollable> {
        return BarExtension.TopScrollable::class.java
    }

    // Adjust height wrt a9vs and non-a9vs fragments.
    override fun updateUI(event: NavigationStateChangeEvent) {
        adjustSubnavBarHeightForA9VSFragments(event)
    }

    fun adjustSubnavBarHeightForA9VSFragments(event: NavigationStateChangeEvent) {
        val navigable: Navigable = event.finalNavigationState.location.navigable
        // Navigables that report no content type leave the current height untouched.
        if (navigable !is ContentTypeProvider) {
            return
        }

        // Avoid crash when widget is in unexpected containers
        if (mContainer!!.layoutParams !is CoordinatorLayout.LayoutParams) {
            return
        }

        // A null content type also leaves the height unchanged.
        val contentType = navigable.contentType ?: return

        // The whole string must match, so "a9vs_lens" collapses the bar to 0 but "a9vs_lens_x"
        // does not.
        if (A9VS_FRAGMENT_CONTENT_TYPE.matches(contentType)) {
            setContainerHeight(0)
        } else {
            setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The params object is changed in place without requesting a layout, so the new height applies
     * on the next layout pass.
     */
    fun setContainerHeight(height: Int) {
        (mContainer!!.layoutParams as CoordinatorLayout.LayoutParams).height = height
    }

    companion object {
        private val A9VS_FRAGMENT_CONTENT_TYPE = Regex("a9vs_lens")
    }
}
