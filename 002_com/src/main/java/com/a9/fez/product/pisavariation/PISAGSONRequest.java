package com.a9.fez.product.pisavariation;

import com.a9.pisa.gson.GsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * A GET request to the product service whose JSON answer is parsed with Gson.
 *
 * @param <T> type of the parsed response
 */
public class PISAGSONRequest<T> extends GsonRequest<T> {

    /**
     * @param headers extra headers, or null for none
     */
    public PISAGSONRequest(String url, Class<T> clazz, Map<String, String> headers,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, clazz, headers, listener, errorListener);
    }
}
