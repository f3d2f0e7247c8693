/*
 * Reuses every black-pill style value but swaps the title and the accessibility description to the
 * back-to-cart string, which is read through ResourcesUtils.getString by resource id instead of a
 * marketplace-specific key.
 */
package com.amazon.mShop.contextualActions.backtotop.models;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.util.ResourcesUtils;

public class BlackPillCartBackToTopConfig extends BlackPillBackToTopConfig {
    @Override
    public String getTitle() {
        return ResourcesUtils.getString(R.string.fab_back_to_cart_text);
    }

    @Override
    public String getAccessibilityContentDescription() {
        return ResourcesUtils.getString(R.string.fab_back_to_cart_text);
    }
}
