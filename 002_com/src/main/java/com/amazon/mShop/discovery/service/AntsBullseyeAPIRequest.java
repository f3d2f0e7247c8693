package com.amazon.mShop.discovery.service;

import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**  Volley Request type for submitting GET requests to ANTS service */
public class AntsBullseyeAPIRequest extends Request<List<Boolean>> {
    private Response.Listener<List<Boolean>> mListener;
    private Gson gson;

    /**
     * Instantiates the api request object.
     *
     * @param method GET method
     * @param url  evaluate bullseye segments api
     * @param listener listener on response event
     * @param errorListener listener on error event
     * @param gson  GSON handler to handle deserialization
     */
    public AntsBullseyeAPIRequest(
            int method,
            String url,
            Response.Listener<List<Boolean>> listener,
            Response.ErrorListener errorListener,
            Gson gson) {
        // Volley calls errorListener for failed requests and for Response.error results returned
        // from parseNetworkResponse.
        super(method, url, errorListener);
        this.mListener = listener;
        this.gson = gson;
    }

    /**
     * Parses the network response and returns the response evaluated bullseye segments result
     *
     * @param response  response from server
     */
    @Override
    protected Response<List<Boolean>> parseNetworkResponse(NetworkResponse response) {
        if (response == null) {
            return null;
        }

        try {
            // Log response time to app-x logs.
            ShopKitProvider.getService(AppXLogMetrics.class)
                    .logTimerMetric("ants_be_response_time", response.networkTimeMs);

            byte[] responseData = response.data;
            // Gson returns null instead of throwing for an empty document, so this check is what
            // turns an empty body into an error.
            if (responseData.length == 0) {
                // From a practical standpoint this wouldn't throw a json parse exception
                return Response.error(new VolleyError(new EmptyResponseException()));
            }
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String jsonString = new String(responseData, StandardCharsets.UTF_8);
            AntsBullseyeAPIResponse antsBullseyeAPIResponse = gson.fromJson(
                    jsonString,
                    AntsBullseyeAPIResponse.class);

            // The cache headers let Volley cache the result according to the HTTP response
            // headers.
            return Response.success(antsBullseyeAPIResponse.getEvaluatedSegmentsList(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here; the ParseError reaches the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Delivers the response on the event of response from server
     *
     * @param response  response from server
     */
    @Override
    protected void deliverResponse(final List<Boolean> response) {
        // Runs on Volley's delivery thread; a null listener drops the result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Used as the cause so an empty body can be told apart from other Volley errors.
     */
    static class EmptyResponseException extends Exception {}
}
