/*
 * Fetches AR variant properties for an ASIN and reports them to an ARPisaVariantsListener. A
 * default listener can be given at construction or through setListener, and the one-argument
 * getProductVariants uses it; the two-argument form takes its own. The listener and ASIN are
 * captured when the request is made, so changing the default later doesn't affect requests already
 * sent.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.datamodels.variants.ARVariantsProperties;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class VariantsRepository {

    private final Context context;
    private ARPisaVariantsListener listener;

    public VariantsRepository(final Context context) {
        this(context, null);
    }

    public VariantsRepository(final Context context, final ARPisaVariantsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void getProductVariants(final String asin) {
        // Reads the field at call time, so a listener set after construction is used from then on;
        // if none is set, the response is ignored.
        getProductVariants(asin, listener);
    }

    public void getProductVariants(final String asin, final ARPisaVariantsListener listener) {
        final ARPisaVariants request = new ARPisaVariants(asin, context);
        request.sendPisaVariantsGsonRequest(getVariantsSuccessListener(asin, listener), getVariantsFailureListener(listener));
    }

    public void setListener(final ARPisaVariantsListener listener) {
        this.listener = listener;
    }

    private Response.Listener<JsonObject> getVariantsSuccessListener(final String asin, final ARPisaVariantsListener listener) {
        return response -> {
            if (listener == null) {
                return;
            }
            // Success needs a non-empty "searchResults" array, and the first entry's "properties"
            // is parsed into ARVariantsProperties; a missing or empty array calls
            // onGetVariantsFailure instead.
            if (response != null && response.get("searchResults") != null &&
                    response.get("searchResults").getAsJsonArray().size() != 0) {
                final ARVariantsProperties arVariantsProperties = new Gson().fromJson(
                        response.get("searchResults").getAsJsonArray().get(0)
                                .getAsJsonObject().get("properties"),
                        ARVariantsProperties.class);
                listener.onGetVariantsSuccess(asin, arVariantsProperties);
            } else {
                listener.onGetVariantsFailure();
            }
        };
    }

    private Response.ErrorListener getVariantsFailureListener(final ARPisaVariantsListener listener) {
        // A network error reports a plain failure; the error object itself is not passed on.
        return error -> {
            if (listener != null) {
                listener.onGetVariantsFailure();
            }
        };
    }

    public interface ARPisaVariantsListener {
        void onGetVariantsSuccess(String asin, ARVariantsProperties properties);
        void onGetVariantsFailure();
    }
}
