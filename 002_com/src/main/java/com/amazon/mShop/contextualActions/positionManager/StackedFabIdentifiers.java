package com.amazon.mShop.contextualActions.positionManager;

/**
 * The FABs that take part in a stack.
 */
public enum StackedFabIdentifiers {
    AddToCart,
    BuyNow
}
