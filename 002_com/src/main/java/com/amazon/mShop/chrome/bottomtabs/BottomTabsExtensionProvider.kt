/*
 * Supplies the chrome extensions for the bottom tab bar: a bottom tab bar and the home, me, cart
 * and hamburger tab controllers every time, plus the inspire, context-switcher and buy-again
 * controllers only when their checks pass. When ChromeExtensionManagerImpl loads this provider, it
 * registers each returned object under its toString() value. The bar is built around a
 * BottomTabsExtensionComponent. That component passes tab updates and selection events to
 * listeners from two extension points, and to the bottom tabs bar service when the service is the
 * internal kind.
 */
package com.amazon.mShop.chrome.bottomtabs

import android.util.Log

import androidx.annotation.Keep

import com.amazon.mShop.bottomTabs.BottomTabsBarService
import com.amazon.mShop.bottomTabs.BottomTabsBarServiceInternal
import com.amazon.mShop.bottomTabs.BottomTabsBarUpdateListener
import com.amazon.mShop.bottomTabs.OnBottomTabSelectedListener
import com.amazon.mShop.chrome.extensions.BottomTabsExtensionComponent
import com.amazon.mShop.chrome.extensions.ChromeExtensionProvider
import com.amazon.mShop.rendering.BottomFixedBarController
import com.amazon.mShop.rendering.BottomTabsBarV2
import com.amazon.mShop.weblab.WeblabHelper
import com.amazon.platform.extension.ExecutableFactory
import com.amazon.platform.service.ShopKitProvider

/**
 * Kept from code shrinking because the manager creates providers reflectively, through
 * Class.forName on a class-name attribute.
 */
@Keep
class BottomTabsExtensionProvider : ChromeExtensionProvider {
    companion object {
        private const val CLASS_ATTRIBUTE = "class"
        private const val BOTTOM_TAB_BAR_EVENTS_EXTENSION_POINT =
            "com.amazon.mShop.chrome.bottom-tab-bar-events"
        private const val BOTTOM_TAB_SELECTION_EVENTS_EXTENSION_POINT =
            "com.amazon.mShop.chrome.bottom-tab-selection-events"
    }

    override fun provideChromeExtensions(): Set<Any> {
        val set: HashSet<Any> = hashSetOf(
            getBottomTabsBarV2(), HomeTabController(), MeTabController(),
            CartTabController(), HamburgerTabController(),
        )
        // The inspire controller is added only when both its own check and the weblab check pass,
        // and it is built with the current weblab treatment.
        if (InspireTabController.isEnabled() && WeblabHelper.isInspireTabEnabled()) {
            Log.d("TAG", "Inspire BullsEye ADDING CONTROLLER")
            set.add(
                InspireTabController(WeblabHelper.getInspireTabWeblabTreatment()),
            )
        }
        if (ContextSwitcherTabController.isEnabled()) {
            set.add(ContextSwitcherTabController())
        }
        if (BuyAgainTabController.isEnabled()) {
            set.add(BuyAgainTabController())
        }
        return set
    }

    /**
     * provideChromeExtensions relies on the default argument, so its bar gets a null fixed-bar
     * controller.
     */
    fun getBottomTabsBarV2(
        bottomFixedBarController: BottomFixedBarController? = null,
    ): BottomTabsBarV2 {
        // Listeners are not resolved here; the component calls getExecutables on these factories
        // at each notification.
        val bottomTabsBarUpdateExecFactory =
            ExecutableFactory<BottomTabsBarUpdateListener>(
                BOTTOM_TAB_BAR_EVENTS_EXTENSION_POINT, CLASS_ATTRIBUTE,
            )
        val bottomTabSelectionExecFactory =
            ExecutableFactory<OnBottomTabSelectedListener>(
                BOTTOM_TAB_SELECTION_EVENTS_EXTENSION_POINT, CLASS_ATTRIBUTE,
            )
        // The service is fetched by its public type. Any implementation that is not
        // BottomTabsBarServiceInternal becomes null, and the component then skips the service
        // notification.
        val bottomTabsBarServiceInternal = ShopKitProvider.getService(BottomTabsBarService::class.java)
        return BottomTabsBarV2(
            BottomTabsExtensionComponent(
                if (bottomTabsBarServiceInternal is BottomTabsBarServiceInternal) bottomTabsBarServiceInternal else null,
                bottomTabsBarUpdateExecFactory,
                bottomTabSelectionExecFactory,
            ),
                BottomTabAnimationController(),
            bottomFixedBarController,
        )
    }
}
