/*
 * Holds no state or behavior; declared only so other code can reference it.
 */
package com.amazon.mShop.contextualActions.actionBar;

public class PriceAndPrimeBadgePresenter {}
