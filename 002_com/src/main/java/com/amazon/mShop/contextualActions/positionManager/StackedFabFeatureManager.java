package com.amazon.mShop.contextualActions.positionManager;

import com.amazon.platform.service.ShopKitProvider;

/**
 * Base of the feature managers whose FABs stack above each other.
 */
public abstract class StackedFabFeatureManager {

    /**
     * @return the registered StackedFabManagerService, or null when none is registered
     */
    protected StackedFabManagerService getStackedFabPositionManager() {
        return ShopKitProvider.getServiceOrNull(StackedFabManagerService.class);
    }

    /**
     * Puts the presenter's FAB into its stack. Without a registered service the FAB keeps its own
     * position.
     */
    protected void setupFabStacking(StackedFabPositionPresenter presenter, StackedFabOrder order,
                                    StackedFabIdentifiers identifier, int fabHeight, int fabMargin) {
        StackedFabManagerService service = getStackedFabPositionManager();
        if (service != null) {
            service.registerFab(order, identifier, presenter, fabHeight, fabMargin);
        }
    }
}
