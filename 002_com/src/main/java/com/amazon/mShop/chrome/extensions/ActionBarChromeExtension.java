package com.amazon.mShop.chrome.extensions;

/**
 * Interface representing the ActionBar chrome extension element.
 */
public interface ActionBarChromeExtension extends BarChromeExtension {
    /**
     * Enum used to indicate which action items should be visible
     */
    enum ActionBarItemsVisibilityMode {
        DEFAULT_ITEMS,
        /**
         * ONLY_HOMELOGO_ITEM shows the home logo alone; DEFAULT_ITEMS leaves the usual item set
         * visible.
         */
        ONLY_HOMELOGO_ITEM
    }

    void setActionBarItemsVisibilityMode(ActionBarItemsVisibilityMode mode);
    ActionBarItemsVisibilityMode getActionBarItemsVisibilityMode();
}
