package com.amazon.mShop.contextualActions.positionManager;

/**
 * Moves a stacked FAB up by the given offset, in dp, above its usual bottom margin.
 */
public interface FabPositionUpdater {

    void updateBottomMarginOffset(int bottomMarginOffset);
}
