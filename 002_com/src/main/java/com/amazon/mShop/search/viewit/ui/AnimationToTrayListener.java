package com.amazon.mShop.search.viewit.ui;

/**
 * This Listener is to capture the event where the item currently animating to the tray
 * has actually landed in the tray & now should be dismissed.
 */
public interface AnimationToTrayListener {
    /**
     * Fired after the item lands, not when its animation starts.
     */
    void onItemAnimationToTrayDismissed();
}
