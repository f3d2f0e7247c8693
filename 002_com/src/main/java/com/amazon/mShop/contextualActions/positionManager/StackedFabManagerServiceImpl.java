/*
 * Keeps the registered FABs of each stack order with their height, margin and last reported
 * visibility. Registering a FAB subscribes to its visibility changes, and every registration and
 * every change recomputes the offsets of that whole stack from the bottom up.
 */
package com.amazon.mShop.contextualActions.positionManager;

import androidx.annotation.Keep;

import java.util.EnumMap;
import java.util.Map;

/**
 * Registered as the StackedFabManagerService. Each FAB of a stack is raised by the height and
 * margin of every visible FAB below it.
 */
@Keep
public class StackedFabManagerServiceImpl implements StackedFabManagerService {

    private static class StackedFab {
        StackedFabPositionPresenter presenter;
        int height;
        int margin;
        boolean isVisible;
    }

    /**
     * Stack order to FAB identifier to entry; registering again under the same identifier replaces
     * the earlier entry.
     */
    private final Map<StackedFabOrder, Map<StackedFabIdentifiers, StackedFab>> mStacks =
            new EnumMap<>(StackedFabOrder.class);

    @Override
    public void registerFab(final StackedFabOrder order, StackedFabIdentifiers identifier,
                            StackedFabPositionPresenter presenter, int fabHeight, int fabMargin) {
        Map<StackedFabIdentifiers, StackedFab> stack = mStacks.get(order);
        if (stack == null) {
            stack = new EnumMap<>(StackedFabIdentifiers.class);
            mStacks.put(order, stack);
        }
        // A new entry starts invisible, so it lifts nothing above it until its presenter reports
        // that it is visible.
        final StackedFab fab = new StackedFab();
        fab.presenter = presenter;
        fab.height = fabHeight;
        fab.margin = fabMargin;
        stack.put(identifier, fab);
        presenter.subscribeForVisibilityChangedUpdates(isVisible -> {
            fab.isVisible = isVisible;
            updatePositions(order);
        });
        updatePositions(order);
    }

    /**
     * Every registered FAB gets an offset, hidden or not, but only visible ones add to it. For
     * example, a visible Add to Cart of height 48 and margin 16 puts Buy Now at offset 64; if it
     * is hidden, Buy Now gets 0.
     */
    private void updatePositions(StackedFabOrder order) {
        Map<StackedFabIdentifiers, StackedFab> stack = mStacks.get(order);
        int offset = 0;
        for (StackedFabIdentifiers identifier : order.getFabsFromBottom()) {
            StackedFab fab = stack.get(identifier);
            if (fab == null) {
                continue;
            }
            fab.presenter.getFabPositionUpdater().updateBottomMarginOffset(offset);
            if (fab.isVisible) {
                offset += fab.height + fab.margin;
            }
        }
    }
}
