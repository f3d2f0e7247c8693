/*
 * Routes tab prepare and select events to a tab's TabAnimator, found through BaseTabController;
 * tabs of any other TabExtension type, and tabs without an animator, are ignored.
 */
package com.amazon.mShop.chrome.bottomtabs;

import com.amazon.mShop.chrome.extensions.TabExtension;

/**
 * Hands the bottom tab bar's tab events to the animator of each tab that has one.
 */
public class BottomTabAnimationController {

    public void onTabPrepared(final TabExtension tabExtension) {
        final TabAnimator animator = getAnimator(tabExtension);
        if (animator != null) {
            // The cast holds because getAnimator returns non-null only for a BaseTabController.
            animator.onTabPrepared(((BaseTabController) tabExtension).getTabIcon());
        }
    }

    public void onTabSelected(final TabExtension tabExtension) {
        final TabAnimator animator = getAnimator(tabExtension);
        if (animator != null) {
            animator.onTabSelected();
        }
    }

    private static TabAnimator getAnimator(final TabExtension tabExtension) {
        return tabExtension instanceof BaseTabController ? ((BaseTabController) tabExtension).getTabAnimator() : null;
    }
}
