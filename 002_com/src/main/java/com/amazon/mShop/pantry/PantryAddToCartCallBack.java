package com.amazon.mShop.pantry;

import org.json.JSONObject;

/**
 * Receives the result of a Pantry add-to-cart request started by
 * {@link PantryUtils#startAddToCartRequest}.
 */
public interface PantryAddToCartCallBack {
    /**
     * @param jsonObj the response of a successful request: the cart count, and the promo message
     *            and upsell recommendations when the server sends them
     */
    void onSuccess(JSONObject jsonObj);

    void onError(Exception e);
}
