package com.amazon.mShop.contextualActions.positionManager;

/**
 * Keeps FABs of one stack above each other: when one shows or hides, those above it move.
 */
public interface StackedFabManagerService {

    /**
     * Adds a FAB to its stack, or replaces the presenter it had there.
     *
     * @param fabHeight height of the FAB, in dp
     * @param fabMargin space below the FAB, in dp
     */
    void registerFab(StackedFabOrder order, StackedFabIdentifiers identifier, StackedFabPositionPresenter presenter,
                     int fabHeight, int fabMargin);
}
