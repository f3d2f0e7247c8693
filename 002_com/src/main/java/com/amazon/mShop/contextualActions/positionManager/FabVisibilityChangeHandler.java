package com.amazon.mShop.contextualActions.positionManager;

/**
 * Told when a stacked FAB shows or hides.
 */
public interface FabVisibilityChangeHandler {

    void onFabVisibilityChanged(boolean isVisible);
}
