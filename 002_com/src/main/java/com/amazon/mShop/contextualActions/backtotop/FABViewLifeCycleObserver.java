package com.amazon.mShop.contextualActions.backtotop;

/**
 * Told by the back-to-top button about its life on the window: attach, detach, its first
 * appearance and the visibility check on navigation.
 */
public interface FABViewLifeCycleObserver extends com.amazon.mShop.contextualActions.FABViewLifeCycleObserver {

    /**
     * The button has become visible on the window.
     */
    void fabDidAppearOnWindow();

    /**
     * A navigation asks whether the button should still show.
     */
    void fabVisibilityCheckOnNavigation();
}
