package com.amazon.mShop.business.rdc.api;

import com.android.volley.AuthFailureError;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The business app's additions to the menu's remote data: the headers its requests need, the
 * unwrapping of its responses and its metrics. Only the business app registers it.
 */
public interface BusinessRDCService {

    /**
     * @return the headers to add to a menu data request
     */
    Map<String, String> getAdditionalHeaders() throws AuthFailureError;

    /**
     * @return the content of the response when it is a private API response, else the response
     */
    JsonObject extractContentIfPrivateAmazonAPIResponse(JsonObject response);

    void logMinervaCounterMetricEvent(String metricName);

    void logMinervaLatencyMetricEvent(String metricName, double time);
}
