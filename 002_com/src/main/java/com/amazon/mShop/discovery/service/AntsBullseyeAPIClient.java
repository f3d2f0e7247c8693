package com.amazon.mShop.discovery.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.chrome.network.NetworkUtils;
import com.amazon.mShop.platform.Platform;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.List;

/** BullseyeAPIClient tasked to perform the network fetch requests, cross references request and response */
public class AntsBullseyeAPIClient {

    /** Contract for receiving results from performing a network fetch request */
    public interface Listener {
        /**
         * Called after receiving data from the network/cache fetch
         *
         * @param requestContext request context of the request fetch
         * @param evaluatedSegmentsResult evaluated bullseye segments result
         */

        void onRemoteDataReceived(BullseyeRequestContext requestContext, List<Boolean> evaluatedSegmentsResult);
    }

    // Attributes
    private RequestQueue mQueue;
    private AntsBullseyeAPIClient.Listener mListener;

    /**
     * The default queue is created from the application context, so each client built this way
     * gets its own Volley queue.
     */
    public AntsBullseyeAPIClient(Listener listener) {
        this(listener, Volley.newRequestQueue((Context) Platform.Factory.getInstance().getApplicationContext()));
    }

    /**
     * Lets a caller supply its own queue instead of creating a new one.
     */
    public AntsBullseyeAPIClient(Listener listener, RequestQueue queue) {
        mListener = listener;
        mQueue = queue;
    }

    /**
     * Get bullseye segments evaluation result and causes the BullseyeOverrideController to update the effected menu item
     * visibility in Menu data service
     *
     * @param request bullseye api request
     * @param marketplace  marketplace context for which bullseye segments participation is been evaluated
     */
    public void evaluateBullseyeSegments(BullseyeRequestContext request, Marketplace marketplace) {
        String bullseyeURL = generateRemoteUrl(
                NetworkUtils.getAntsBaseUrlBuilder(),
                marketplace,
                request);

        // Using the Gson object to cast JSON results into Java Classes
        Gson gson = new Gson();

        // The original request context travels with the results so the listener can map them back
        // to segments by position.
        AntsBullseyeAPIRequest mGsonRequest = new AntsBullseyeAPIRequest(Request.Method.GET, bullseyeURL, b->{
            // With no listener, results are dropped.
            if (mListener != null) {
                mListener.onRemoteDataReceived(request, b);
            }
        },
        error -> {
            // Errors are only logged. The listener is not called, so existing overrides keep their
            // current visibility.
            Log.e("HMenuBullseyeOverride", "Received error while fetching bullseye participation for given segments: " + String.join(", ", request.getBullseyeSegments()), error);
        }, gson);

        // Returns at once; the response is delivered later through Volley.
        mQueue.add(mGsonRequest);
    }

    /**
     * Generates the request URL.
     *
     * @param antsUrlBuilder ants url base builder
     * @param marketplace marketplace context for which bullseye segments participation is been evaluated
     * @param requestContext bullseye request context
     *
     * @return generated url for the network fetch
     */
    public String generateRemoteUrl(Uri.Builder antsUrlBuilder, Marketplace marketplace,
                                    BullseyeRequestContext requestContext) {
        // appendEncodedPath adds the path as given, while appendQueryParameter encodes each value.
        Uri.Builder uriBuilder = antsUrlBuilder
            .appendEncodedPath("api/evaluateBullseyeSegments")
            .appendQueryParameter("marketplace", marketplace.getObfuscatedId());

        // The "segments" parameter repeats once per segment, e.g. segments=a&segments=b, in the
        // order the response is indexed against.
        for (String segment : requestContext.getBullseyeSegments()) {
            uriBuilder.appendQueryParameter("segments", segment);
        }

        return uriBuilder.toString();
    }
}
