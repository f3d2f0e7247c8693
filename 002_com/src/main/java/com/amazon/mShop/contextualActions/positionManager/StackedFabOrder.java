package com.amazon.mShop.contextualActions.positionManager;

/**
 * A group of FABs that stack above each other, from the bottom up in the order of its members.
 */
public enum StackedFabOrder {
    AddToCartAndBuyItNowFAB(StackedFabIdentifiers.AddToCart, StackedFabIdentifiers.BuyNow);

    private final StackedFabIdentifiers[] mFabsFromBottom;

    StackedFabOrder(StackedFabIdentifiers... fabsFromBottom) {
        mFabsFromBottom = fabsFromBottom;
    }

    StackedFabIdentifiers[] getFabsFromBottom() {
        return mFabsFromBottom;
    }
}
