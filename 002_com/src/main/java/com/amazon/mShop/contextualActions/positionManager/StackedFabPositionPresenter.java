package com.amazon.mShop.contextualActions.positionManager;

/**
 * A FAB presenter whose FAB stacks with others: it reports its visibility and takes the position
 * the stack gives it.
 */
public interface StackedFabPositionPresenter {

    void subscribeForVisibilityChangedUpdates(FabVisibilityChangeHandler fabVisibilityHandler);

    FabPositionUpdater getFabPositionUpdater();
}
