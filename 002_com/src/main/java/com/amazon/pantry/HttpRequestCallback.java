package com.amazon.pantry;

import org.json.JSONObject;

/**
 * Told by the pantry models when one of their requests has been answered.
 */
public interface HttpRequestCallback {

    /**
     * The response reported no error.
     *
     * @param jsonArgs the response
     */
    void onSuccess(JSONObject jsonArgs);

    /**
     * The response reported an error, or had no readable error flag.
     *
     * @param jsonArgs the response
     */
    void onFailure(JSONObject jsonArgs);
}
