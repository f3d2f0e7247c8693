/*
 * Fetches AR equivalents for an ASIN one page at a time and hands the parsed result to an
 * ARPisaEquivalentsListener. Each call stores the ASIN and listener, builds an
 * ARPisaEquivalentsRequest, and creates success and failure callbacks that capture those values. A
 * response with a non-empty "searchResults" array is parsed from the first entry's "properties"
 * into AREquivalents. Any other response, or a network error, ends in onGetEquivalentsFailure.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.datamodels.equivalents.AREquivalents;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class EquivalentsRepository {

    private ARPisaEquivalentsListener listener;
    private final Context context;
    private String asin;

    public EquivalentsRepository(final Context context) {
        this.context = context;
    }

    /**
     * Stores asin and listener in fields; each request's callbacks copy them when created, so an
     * earlier response still reports its own asin to its own listener.
     */
    public void getProductEquivalents(final String asin, final int page, final ARPisaEquivalentsListener listener) {
        // These fields must be set before the callbacks are built below, because the builders read
        // them.
        this.asin = asin;
        this.listener = listener;
        final ARPisaEquivalentsRequest request = new ARPisaEquivalentsRequest(asin, page, context);
        request.sendPisaEquivalentsRequest(getEquivalentsSuccessListener(), getEquivalentsFailureListener());
    }

    private Response.Listener<JsonObject> getEquivalentsSuccessListener() {
        final ARPisaEquivalentsListener listener = this.listener;
        final String asin = this.asin;
        return response -> {
            // With a null listener the response is ignored, and neither callback is called.
            if (listener == null) {
                return;
            }
            if (response != null && response.get("searchResults") != null &&
                    response.get("searchResults").getAsJsonArray().size() != 0) {
                // Only the first search result is read; if it lacks "properties", Gson yields
                // null, and that null is passed to the success callback.
                final AREquivalents arEquivalents = new Gson().fromJson(
                        response.get("searchResults").getAsJsonArray().get(0)
                                .getAsJsonObject().get("properties"),
                        AREquivalents.class);
                listener.onGetEquivalentsSuccess(asin, arEquivalents);
            } else {
                listener.onGetEquivalentsFailure();
            }
        };
    }

    private Response.ErrorListener getEquivalentsFailureListener() {
        final ARPisaEquivalentsListener listener = this.listener;
        return error -> {
            if (listener != null) {
                listener.onGetEquivalentsFailure();
            }
        };
    }

    public interface ARPisaEquivalentsListener {
        void onGetEquivalentsSuccess(String asin, AREquivalents arEquivalents);
        void onGetEquivalentsFailure();
    }
}
