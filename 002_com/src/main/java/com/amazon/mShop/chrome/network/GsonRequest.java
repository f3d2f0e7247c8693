/*
 * Wraps a Volley request so the response body is decoded as text in the charset its headers name
 * and handed to Gson, which builds an object of the given class. The object goes to the listener,
 * while a bad charset or bad JSON becomes a ParseError for the error listener. Both public
 * constructors funnel into the private one, so method, headers and listeners are all stored in one
 * place.
 */
package com.amazon.mShop.chrome.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * A Volley request whose JSON response body Gson turns into an object of the given class.
 *
 * @param <T> type of the parsed response
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    /**
     * A GET request with the given headers; null sends none.
     */
    public GsonRequest(final String url, final Class<T> clazz, final Map<String, String> headers,
                       final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, headers, listener, errorListener);
    }

    /**
     * A request of the given method without extra headers.
     */
    public GsonRequest(final int method, final String url, final Class<T> clazz,
                       final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        this(method, url, clazz, null, listener, errorListener);
    }

    private GsonRequest(final int method, final String url, final Class<T> clazz, final Map<String, String> headers,
                        final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley reads a map here, so null headers from the constructor become an empty map
        // instead of being passed on as null.
        return mHeaders != null ? mHeaders : Collections.<String, String>emptyMap();
    }

    @Override
    protected void deliverResponse(final T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response) {
        try {
            // parseCharset falls back to Volley's default charset when the Content-Type header
            // names none.
            final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry built from the response headers is handed on, so Volley's cache
            // follows the server's caching headers.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Both failures are reported to the error listener rather than thrown out of the
            // network thread.
            return Response.error(new ParseError(e));
        }
    }
}
