/*
 * Holds remote configuration that Gson binds from a JSON object whose "add_to_cart" object carries
 * two string arrays, "sponsoredWidgets" and "frequently_brought_together".
 */
package com.amazon.mShop.contextualActions.addToCartFab.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * This class handles the remote configuration params
 *{
 *   "add_to_cart": {
 *     "sponsoredWidgets": [
 *       "string 1",
 *       "string 2"
 *     ],
 *     "frequently_brought_together": [
 *       "sponsoredWidgets",
 *       "sponsoredWidgets"
 *     ]
 *   }
 * }
 */
public class AddToCartRemoteConfig {

    /**
     * Initialized eagerly so a config built in code starts with a non-null nested object; the
     * annotation, not the field name, fixes the JSON key.
     */
    @SerializedName("add_to_cart")
    public AddToCartAnchoredHtmlElements addToCartAnchoredHtmlElements = new AddToCartAnchoredHtmlElements();

    @Override
    public String toString() {
        return "AddToCartRemoteConfig{" +
                "addToCartAnchoredHtmlElements=" + addToCartAnchoredHtmlElements +
                '}';
    }

    /**
     * Non-static inner class, so each instance belongs to an outer config; Arrays.toString prints
     * "null" for a null array.
     */
    public  class AddToCartAnchoredHtmlElements {
        @SerializedName("sponsoredWidgets")
        public String[] sponsoredWidgets = new String[]{};
        /**
         * Bound to the JSON key "frequently_brought_together", so renaming frqBTogether leaves
         * parsing unchanged.
         */
        @SerializedName("frequently_brought_together")
        public String[] frqBTogether = new String[]{};

        @Override
        public String toString() {
            return "AddToCartAnchoredHtmlElements{" +
                    "sponsoredWidgets=" + Arrays.toString(sponsoredWidgets) +
                    ", frqBTogether=" + Arrays.toString(frqBTogether) +
                    '}';
        }
    }
}
