package com.amazon.pantry.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class to help deal with JSON.
 */
public class JsonUtil {
    /**
     * Check if this JSON object is a valid ATC (Add To Cart) response.
     * A valid ATC request's response should <em>always</em>:
     * <ul>
     *<li>Not have a "error" key.</li>
     *<li>Have a "quantityAdded" key with a value more than 0.</li>
     *<li>Have a "hasError" key whose value is 0.</li>
     * </ul>
     *
     * @param response the Json Object
     * @return True if this response is a valid/success ATC request's response.
     */
    public static boolean isSuccessATCResponse(JSONObject response) {
        // isNull is also true for an absent key, so a missing "error" passes and any present
        // non-null value fails.
        if (response == null || !response.isNull(Constants.KEY_ERROR)) {
            return false;
        } else {
            boolean hasError = true;
            int quantityAdded = 0;
            // Both keys must be present and non-null before the getters below are used.
            if (response.isNull(Constants.KEY_BOX_HAS_ERROR) || response.isNull(Constants.KEY_QUANTITY_ADDED)) {
                return false;
            }

            try {
                hasError = (response.getInt(Constants.KEY_BOX_HAS_ERROR) != 0);
                // The quantity is read as a string and parsed, so "3" and 3 both work. "3.0" or
                // "abc" throw NumberFormatException and count as an error.
                String strQuantity = response.getString(Constants.KEY_QUANTITY_ADDED);
                quantityAdded = Integer.valueOf(strQuantity);
            } catch (JSONException | NumberFormatException e) {
                hasError = true;
            }
            return !hasError && quantityAdded > 0;
        }
    }
}
