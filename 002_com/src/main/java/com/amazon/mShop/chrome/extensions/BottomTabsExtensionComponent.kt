/*
 * Connects a TabLayout's bottom tabs to outside listeners. notifyTabsUpdated first gives the
 * bottom tabs bar service, when present, a map of tab names to positions. Then, for each listener
 * from the bar-update extension point, it reports every tab whose name has a BottomTabStack.
 * onTabSelectedListener forwards each select, unselect and reselect, by tab position, to listeners
 * from the selection extension point. Listeners are fetched from the registry at every
 * notification, so no listener list is held.
 */
package com.amazon.mShop.chrome.extensions

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.amazon.mShop.bottomTabs.BottomTabStack
import com.amazon.mShop.bottomTabs.BottomTabsBarServiceInternal
import com.amazon.mShop.bottomTabs.BottomTabsBarUpdateListener
import com.amazon.mShop.bottomTabs.OnBottomTabSelectedListener
import com.amazon.platform.extension.ExecutableFactory
import com.amazon.platform.extension.RegistryFactory
import com.google.android.material.tabs.TabLayout

open class BottomTabsExtensionComponent(
    private val bottomTabsBarServiceInternal: BottomTabsBarServiceInternal?,
    private val bottomTabsBarUpdateExecFactory: ExecutableFactory<BottomTabsBarUpdateListener>,
    private val bottomTabSelectionExecFactory: ExecutableFactory<OnBottomTabSelectedListener>,
) {
    /**
     * Only the tab's current index reaches listeners, not the Tab object itself.
     */
    val onTabSelectedListener: TabLayout.OnTabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                notifyTabSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                notifyTabUnselected(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                notifyTabReselected(tab.position)
            }
        }

    open fun notifyTabsUpdated(
        previousTabCount: Int,
        currentTabCount: Int,
        tabNameToLayoutMap: Map<String, TabLayout.Tab>,
        tabLayout: TabLayout,
    ) {
        // Bottom Tabs Bar Service
        if (bottomTabsBarServiceInternal != null) {
            // LinkedHashMap keeps the input map's iteration order. For example, tabs home and cart
            // sitting at indices 0 and 1 arrive at the service as {home=0, cart=1}.
            val nameToIndexMap = LinkedHashMap<String, Int>(tabNameToLayoutMap.size)
            for ((name, tabLayout) in tabNameToLayoutMap) {
                nameToIndexMap[name] = tabLayout.position
            }
            bottomTabsBarServiceInternal.onTabsUpdated(
                previousTabCount,
                currentTabCount,
                nameToIndexMap,
            )
        }

        // Bottom Tab Bar Events
        for (listener in bottomTabsBarUpdateExecFactory.getExecutables(RegistryFactory.getRegistry())) {
            // The tab loop sits inside the listener loop, so one listener receives every tab
            // before the next listener is called.
            for ((tabName, tab) in tabNameToLayoutMap) {
                val tabStack: BottomTabStack? = BottomTabStack.getStack(tabName)
                // Tabs whose name has no stack are skipped and never reported.
                if (tabStack == null) {
                    continue
                }
                // The container view passed here can be null when the layout's first child is not
                // a LinearLayout or the index has no child.
                listener.onTabUpdated(
                    retrieveTabViewFromLayout(tabLayout, tab.position),
                    tab.customView,
                    tabStack,
                    tab.position,
                )
            }
        }
    }

    /**
     * Reads the strip that TabLayout holds as its first child, then the child at index. Safe casts
     * make it return null rather than throw.
     */
    private fun retrieveTabViewFromLayout(layout: TabLayout, index: Int): ViewGroup? {
        // Depth of 0 is correct for retrieving the LinearLayout, since it's a direct child of TabLayout
        val linearLayout: LinearLayout? = layout.getChildAt(0) as? LinearLayout?
        val tabLayout: View? = linearLayout?.getChildAt(index)
        return tabLayout as? ViewGroup
    }

    /**
     * Each notify method resolves the selection listeners at call time and calls them in the order
     * the factory returns them.
     */
    private fun notifyTabSelected(position: Int) {
        for (listener in bottomTabSelectionExecFactory.getExecutables(RegistryFactory.getRegistry())) {
            listener.onTabSelected(position)
        }
    }

    private fun notifyTabUnselected(position: Int) {
        for (listener in bottomTabSelectionExecFactory.getExecutables(RegistryFactory.getRegistry())) {
            listener.onTabUnselected(position)
        }
    }

    private fun notifyTabReselected(position: Int) {
        for (listener in bottomTabSelectionExecFactory.getExecutables(RegistryFactory.getRegistry())) {
            listener.onTabReselected(position)
        }
    }
}
