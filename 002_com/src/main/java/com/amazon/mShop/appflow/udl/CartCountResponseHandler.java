/*
 * Turns a cart-count or add-items response into a Cart whose item list is empty and whose total
 * comes from the response, with 0 for error responses, unknown types or malformed JSON.
 * AAPIClientHelper creates one handler per request and reads getCart after execute; a failed call
 * only logs, so getCart then returns null.
 */
package com.amazon.mShop.appflow.udl;

import aapi.client.mobile.AmazonAPIRequest;
import aapi.client.mobile.AmazonAPIResponseHandler;

import android.util.Log;

import com.amazon.mShop.appflow.entity.Cart;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** AmazonAPIResponseHandler that enables parsing JSON response into Cart entity object. */
public class CartCountResponseHandler implements AmazonAPIResponseHandler {
    private static final String TAG = CartCountResponseHandler.class.getSimpleName();

    private Cart cart;

    public Cart getCart() {
        return this.cart;
    }

    @Override
    public void success(AmazonAPIRequest amazonAPIRequest, JSONObject json) {
        this.cart = parseCartCountResponse(json);
    }

    @Override
    public void failure(AmazonAPIRequest amazonAPIRequest, Exception e) {
        // String.valueOf turns a null exception message into the text null.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /**
     * Transforms AAPI's response data into a Cart Entity object that we can use for
     * display/operations.
     */
    private Cart parseCartCountResponse(final JSONObject responseObject) {
        // Only the count is parsed; the item list stays empty for every response type.
        final Cart cart = new Cart(new ArrayList<>());
        int cartCount = 0;
        try {
            // entity is read before type, so a response lacking entity throws and leaves the count
            // at 0 whatever its type.
            final JSONObject entityJSON = responseObject.getJSONObject("entity");
            final String responseType = responseObject.getString("type");
            switch (responseType) {
                case "cart.count/v1":
                    cartCount = entityJSON.getInt("items");
                    break;
                case "cart.add-items/v1": // Response we get for API with POST request
                    // Add-items nests a linked count; for example {count:{entity:{items:3}}} gives
                    // a total of 3.
                    cartCount = entityJSON
                            .getJSONObject("count")
                            .getJSONObject("entity")
                            .getInt("items");
                    break;
                case "error/v1":
                    Log.e(
                            TAG,
                            "Error response was returned from AAPI Cart Count Endpoint: "
                                    + entityJSON.toString());
                    break;
                default:
                    Log.e(
                            TAG,
                            String.format(
                                    "Invalid response type '%s' returned from AAPI Cart Count Endpoint: %s",
                                    responseType, responseObject.toString()));
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse response to Cart entity", e);
        }
        // Reached on every path, so success stores a cart in each case, with total 0 when parsing
        // failed.
        return cart.updateTotalCount(cartCount);
    }
}
