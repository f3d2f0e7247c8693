package com.amazon.mShop.fling.WishListBottomSheet;

/**
 * Sets up the wish list bottom sheet; the fling subcomponent injects it. It takes no services
 * yet, so an injection leaves it as it is.
 */
public class WishListBottomSheetInitializer {
}
