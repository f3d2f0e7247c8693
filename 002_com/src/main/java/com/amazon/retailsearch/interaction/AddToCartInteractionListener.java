package com.amazon.retailsearch.interaction;

import android.text.SpannableString;

import com.amazon.retailsearch.android.ui.buttons.AddToCartState;
import com.amazon.retailsearch.android.ui.results.ProductViewFeatureName;
import com.amazon.retailsearch.android.ui.results.views.PantryURLModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * interface for adding items to the cart and updating item quantity
 */
public interface AddToCartInteractionListener {
    /**
     *  interface for add-to-cart callbacks
     */
    public interface SearchCartCallback {
        /**
         * The interface has no default methods, so every implementer must define all of these
         * success and error overloads.
         */
        void success();

        /**
         * @param cartQuantityMap
         *          map of ProductViewFeatureNames and their values
         * @param pantryURLModels
         *          pantry URL models
         */
        void success(Map<ProductViewFeatureName, String> cartQuantityMap, List<PantryURLModel> pantryURLModels);

        /**
         * @param productViewFeatureNameMap
         *          map of ProductViewFeatureNames and their values
         */
        void success(Map<ProductViewFeatureName, String> productViewFeatureNameMap);

        /**
         * Carries numeric success and status codes plus a message. This is the counterpart of the
         * coded error overload.
         */
        void success(int successCode, String successMessage, int statusCode);

        void error();

        /**
         * Carries an error code, message and status code. The plain error() carries none.
         */
        void error(int errorCode, String errorMessage, int statusCode);

        /**
         * Keys are Integers and values are SpannableStrings. The parameter is a HashMap, not a
         * Map, so callers must pass that type.
         */
        void success(HashMap<Integer, SpannableString> integerSpanny2Map);
    }

    /**
     * add an item to the cart
     */
    public void addToCart(String asin, String offeringId, String title, String imageURL, String productDetailURL, String currency, int quantity, String shopperCriteriaAsJson, String itemCriteriaAsJson,
            String cartItemId, SearchCartCallback listener);

    /**
     * add an item to the cart
     */
    public void addToCart(String asin, String offeringId, String title, String imageURL, String productDetailURL, int quantity, String shopperCriteriaAsJson, String itemCriteriaAsJson,
            String cartItemId, SearchCartCallback listener);

    /**
     * update UI state for an item, based on last-known state.
     */
    public void updateCartState(String asin, String offeringId, String cartItemId, AddToCartState state);

    /**
     * update quantity for an item in the server cart
     *
     * @param listener
     *          callback, see {@link SearchCartCallback}
     */
    public void updateQuantity(String asin, String offeringId, String cartItemId, String cartQuantityHandle, int quantity, SearchCartCallback listener);
}
