package com.amazon.mShop.contextualActions;

/**
 * Plain holder: the public fields and the getters give the same values, with no defaults or bounds
 * applied.
 */
public class BottomSheetToolTipsConfig {
    // Duration for which the Bottom Sheet Tool Tip is shown to the user
    public int displayDuration;
    // Maximum number of times the Bottom Sheet Tool Tip is displayed
    public int maxDisplayCount;

    public int getDisplayDuration() {
        return displayDuration;
    }

    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

}
