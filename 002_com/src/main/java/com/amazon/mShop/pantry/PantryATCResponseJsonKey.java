/*
 * Maps each key that can appear in a pantry response JSON to the product-view feature it drives,
 * so callers get both the key string and the feature from one constant.
 */
package com.amazon.mShop.pantry;

import com.amazon.retailsearch.android.ui.results.ProductViewFeatureName;

public enum PantryATCResponseJsonKey {
    PROMO_MESSAGE("promoMessage", ProductViewFeatureName.PANTRY_COUPON),
    INLINE_UPSELL_RECOMMENDATIONS("upsellRecommendations", ProductViewFeatureName.PANTRY_INLINE_UPSELL);


    /**
     * The exact key string to look up in the response JSON.
     */
    private final String responseKeyName;
    private final ProductViewFeatureName featureName;

    PantryATCResponseJsonKey(String responseKeyName, ProductViewFeatureName featureName) {
        this.responseKeyName = responseKeyName;
        this.featureName = featureName;
    }

    public String getResponseKeyName() {
        return responseKeyName;
    }

    public ProductViewFeatureName getFeatureName() {
        return featureName;
    }
}
