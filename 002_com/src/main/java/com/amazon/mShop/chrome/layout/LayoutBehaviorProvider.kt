/*
 * Picks CoordinatorLayout behaviors for the fragment container and the bottom tabs container,
 * based on an experiment treatment, the destination's parameters and the store-modes context. Both
 * apply methods ask shouldApplyBehavior for the same decision. When it is true, the container gets
 * AppBarLayout.ScrollingViewBehavior and the tabs get an auto-hide behavior. When it is false, the
 * container gets FragmentSwitchViewBehavior and the tabs get no behavior. Each method evaluates
 * the checks on its own, so the two stay in step only if the treatment and context do not change
 * between the calls.
 */
package com.amazon.mShop.chrome.layout

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.amazon.mShop.rendering.BottomFixedBarController
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.rendering.api.UiGenerator
import com.amazon.mShop.storemodes.service.StoreModesService
import com.amazon.mShop.weblab.WeblabHelper
import com.amazon.platform.navigation.api.state.NavigationLocation
import com.amazon.platform.service.ShopKitProvider
import com.google.android.material.appbar.AppBarLayout

object LayoutBehaviorProvider {
    enum class BottomTabsBehavior {
        DEFAULT, // Sticky Bottom Tabs, no Snapping Behavior
        AUTO_HIDE_SCROLL, // Hidden Bottom Tabs, Scrolling Behavior
        AUTO_HIDE_DEFAULT_SNAP // Hidden Tabs, Snapping Behavior
    }
    /**
     * The treatment is read again on every access, not cached. "T2" maps to AUTO_HIDE_SCROLL, "T3"
     * maps to AUTO_HIDE_DEFAULT_SNAP, and any other value maps to DEFAULT.
     */
    val hidableBottomTabsBehavior: BottomTabsBehavior
        get() = when (WeblabHelper.getAutoHideBottomTabsOnNonSsnapPagesTreatment()) {
            "T2" -> BottomTabsBehavior.AUTO_HIDE_SCROLL
            "T3" -> BottomTabsBehavior.AUTO_HIDE_DEFAULT_SNAP
            else -> BottomTabsBehavior.DEFAULT
        }

    /**
     * Apply layout behavior for the fragment_container based on the different Snap Shopping UI elements
     * */
    fun applyLayoutBehaviorForFragmentContainer(
        navigationLocation: NavigationLocation, viewGroup: ViewGroup, context: Context,
    ) {
        // Only CoordinatorLayout.LayoutParams carry a behavior, so views placed in any other
        // parent are left untouched.
        if (viewGroup.layoutParams is CoordinatorLayout.LayoutParams) {
            if (!shouldApplyBehavior(navigationLocation, context)) {
                val lp = viewGroup.layoutParams as CoordinatorLayout.LayoutParams
                lp.behavior = FragmentSwitchViewBehavior()
            } else {
                val lp = viewGroup.layoutParams as CoordinatorLayout.LayoutParams
                val lpBehavior = lp.behavior
                // An outgoing FragmentSwitchViewBehavior gets to reset the view's padding while it
                // is still attached, before ScrollingViewBehavior replaces it.
                if (lpBehavior is FragmentSwitchViewBehavior) {
                    lpBehavior.resetPadding(viewGroup)
                }
                (viewGroup.layoutParams as CoordinatorLayout.LayoutParams)
                    .setBehavior(AppBarLayout.ScrollingViewBehavior())
            }
        }
    }

    /**
     * Apply layout behavior for the BottomTabs view based on the different Snap Shopping UI elements
     * */
    fun applyLayoutBehaviorForBottomTabsContainer(navigationLocation : NavigationLocation, viewGroup : ViewGroup, context: Context, autoHideUpdateListener: BottomFixedBarController.AutoHideUpdateListener) {
        if (viewGroup.layoutParams is CoordinatorLayout.LayoutParams) {
            val lp = viewGroup.layoutParams as CoordinatorLayout.LayoutParams
            // The behavior starts as null and is always assigned, so a previous auto-hide behavior
            // is removed whenever the checks fail or the treatment is DEFAULT.
            var behavior: CoordinatorLayout.Behavior<*>? = null
            if (shouldApplyBehavior(navigationLocation, context)) {
                behavior = when (hidableBottomTabsBehavior) {
                    BottomTabsBehavior.AUTO_HIDE_SCROLL -> AutoHideScrollBehavior<View>(autoHideUpdateListener)
                    BottomTabsBehavior.AUTO_HIDE_DEFAULT_SNAP -> AutoHideSnapBehavior<View>(autoHideUpdateListener)
                    BottomTabsBehavior.DEFAULT -> null
                }
            }
            lp.behavior = behavior
        }
    }

    private fun shouldApplyBehavior(nextOrigin: NavigationLocation, context: Context): Boolean {
        // The cheap treatment check runs first, so the store-modes service is not looked up when
        // the treatment is DEFAULT.
        if (hidableBottomTabsBehavior == BottomTabsBehavior.DEFAULT) {
            return false
        }
        val shouldDisableAutoHide = isAutoHideBottomTabsDisabledOnSsnap(nextOrigin)
        val isCameraMode =
            ShopKitProvider.getService(StoreModesService::class.java).isStoreModesContext(context)
        // For example, with treatment "T2" outside camera mode and without the disable parameter,
        // the result comes from isAutoHideBottomTabsOnAllNonSsnapPagesEnabled. Camera mode alone
        // forces false.
        return if (shouldDisableAutoHide || isCameraMode) {
            false
        } else WeblabHelper.isAutoHideBottomTabsOnAllNonSsnapPagesEnabled()
    }

    private fun isAutoHideBottomTabsDisabledOnSsnap(nextOrigin : NavigationLocation): Boolean {
        val navigable = nextOrigin.navigable
        val shouldDisable: Boolean
        // Only FragmentGenerator navigables are inspected. Any other navigable yields null
        // parameters and therefore false.
        val uiNavigable: UiGenerator? = if (navigable is FragmentGenerator) {
            navigable
        } else {
            null
        }
        val parameters = uiNavigable?.parameters
        // Missing parameters count as not disabled. Only an explicit true under this key turns
        // auto-hide off.
        shouldDisable = parameters != null && parameters.getBoolean("ui.disable.bottomnav.auto.hide")
        return shouldDisable
    }
}
