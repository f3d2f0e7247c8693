/*
 * Handles bottom tab bar updates so the bottom sheet framework can attach to the tab bar. When the
 * framework's weblab check passes, it records the tabs bar view for several tab stacks in the
 * shared BottomSheetManager and registers some tabs with BottomSheetFrameworkManagerImpl. It then
 * passes each update to the tooltip manager.
 */
package com.amazon.mShop.bottomsheetframework;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarUpdateListener;
import com.amazon.mShop.bottomsheetframework.caf.ConsultAFriendTooltipsManager;
import com.amazon.mShop.bottomsheetframework.utilities.weblab.BottomsheetFrameworkWeblabUtil;
import com.amazon.platform.extension.web.NoOpPageLoadListener;

/**
 * The listener for navBar
 */
public class BottomSheetFrameworkTabsBarEventListener extends NoOpPageLoadListener implements BottomTabsBarUpdateListener {

    @Override
    public void onTabUpdated(ViewGroup tabsBarView, View tabView, BottomTabStack bottomTabIndex, int position) {

        // When disabled, this returns before any mapping and before the tooltip call, so no
        // tooltips are registered either.
        if (!BottomsheetFrameworkWeblabUtil.isBottomsheetFrameworkEnabled()) {
            return;
        }

        final BottomSheetManager bottomSheetManager = BottomSheetManager.getInstance();
        final BottomSheetFrameworkManagerImpl bottomSheetFrameworkManagerImpl = BottomSheetFrameworkManagerImpl.getInstance();

        // Each branch maps the whole tabsBarView, not the single tabView. HOME and
        // CONTEXT_SWITCHER register context switchers and CART registers cart preview. ME and
        // HAMBURGER are mapped only, and any other tab is not mapped.
        if (BottomTabStack.HOME == bottomTabIndex) {
            bottomSheetManager.addMapping(bottomTabIndex, tabsBarView);
            bottomSheetFrameworkManagerImpl.registerContextSwitcher(tabsBarView);
        } else if (BottomTabStack.ME == bottomTabIndex) {
            bottomSheetManager.addMapping(bottomTabIndex, tabsBarView);
        } else if (BottomTabStack.CONTEXT_SWITCHER == bottomTabIndex) {
            bottomSheetManager.addMapping(bottomTabIndex, tabsBarView);
            bottomSheetFrameworkManagerImpl.registerContextSwitcherAsFifthTab(tabsBarView);
        } else if (BottomTabStack.CART == bottomTabIndex) {
            bottomSheetManager.addMapping(bottomTabIndex, tabsBarView);
            bottomSheetFrameworkManagerImpl.registerCartPreview(tabsBarView);
        } else if (BottomTabStack.HAMBURGER == bottomTabIndex) {
            bottomSheetManager.addMapping(bottomTabIndex, tabsBarView);
        }

        // Register tooltip for all the bottomTabs
        ConsultAFriendTooltipsManager.getInstance().onBottomTabChange(tabsBarView, tabView, bottomTabIndex, position);
    }
}
