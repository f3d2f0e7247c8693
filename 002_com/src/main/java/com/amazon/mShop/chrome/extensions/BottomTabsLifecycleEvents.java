package com.amazon.mShop.chrome.extensions;

/**
 * Events of the bottom tabs that the pages shown in a tab can implement.
 */
public final class BottomTabsLifecycleEvents {

    private BottomTabsLifecycleEvents() {
    }

    /**
     * Implemented by a page that acts after the user taps the tab that is already selected.
     */
    public interface OnAfterReselected {

        void onAfterReselected();
    }
}
