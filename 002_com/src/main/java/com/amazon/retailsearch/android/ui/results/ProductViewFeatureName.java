package com.amazon.retailsearch.android.ui.results;

/**
 * Features of a search result's product view that an add-to-cart response can fill with a value.
 */
public enum ProductViewFeatureName {
    PANTRY_COUPON,
    PANTRY_INLINE_UPSELL
}
