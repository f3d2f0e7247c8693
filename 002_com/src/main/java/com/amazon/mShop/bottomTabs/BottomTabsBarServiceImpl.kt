/*
 * Keeps the bottom tab bar's layout as last reported by onTabsUpdated and answers queries on tab
 * size, tab count and each tab's position by stack name. Every update replaces all stored
 * positions. Container height is read from BottomContainerEventDispatcher, and scroll-to-top event
 * names are fixed per stack.
 */
package com.amazon.mShop.bottomTabs

import androidx.annotation.Keep
import com.amazon.mShop.rendering.BottomContainerEventDispatcher

@Keep
class BottomTabsBarServiceImpl : BottomTabsBarService, BottomTabsBarServiceInternal {
    private val tabPositions = HashMap<String, Int>()
    private var tabWidth = 0

    private var tabHeight = 0

    override fun onTabsUpdated(tabWidth: Int, tabHeight: Int, tabsMap: Map<String, Int>) {
        this.tabWidth = tabWidth
        this.tabHeight = tabHeight
        tabPositions.clear()
        tabPositions.putAll(tabsMap)
    }

    fun getTabsCount(): Int {
        return tabPositions.size
    }

    fun getTabWidth(): Int {
        return tabWidth
    }

    override fun getTabHeight(): Int {
        return tabHeight
    }

    override fun getTabPosition(type: BottomTabStack): Int {
        // Looks up by enum name, so a stack missing from the last map, or any lookup before the
        // first update, returns -1.
        return tabPositions[type.name] ?: -1
    }

    override fun getScrollToTopEventName(tabStack: BottomTabStack): String? {
        // Only ME, HAMBURGER and INSPIRE have an event name; every other stack gets null.
        return when (tabStack) {
            BottomTabStack.ME -> ME_SCROLL_TO_TOP_EVENT_NAME
            BottomTabStack.HAMBURGER -> HAMBURGER_SCROLL_TO_TOP_EVENT_NAME
            BottomTabStack.INSPIRE -> INSPIRE_SCROLL_TO_TOP_EVENT_NAME
            else -> null
        }
    }

    fun getContainerHeight(): Int {
        // Returns 0 while the dispatcher holds no height.
        return BottomContainerEventDispatcher.bottomContainerHeight ?: 0
    }

    companion object {
        const val ME_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollDashboardToTop"
        const val HAMBURGER_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollExploreToTop"
        const val INSPIRE_SCROLL_TO_TOP_EVENT_NAME = "com.amazon.appx.bottomnav.scrollInspireToTop"
    }
}
