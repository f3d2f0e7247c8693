/*
 * Builds Volley JSON requests that carry a bearer access token. The constructor is private, so
 * makePrimeBenefitsJsonRequest is the only way to create one, and it turns caching off. Volley
 * calls getHeaders each time it sends the request, so the token is read then and not when the
 * request is built.
 */
package com.amazon.mShop.prime;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.sso.AccessTokenManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request class to fetch PBS facets app side
 */
public class PrimeBenefitsJsonRequest extends JsonObjectRequest {

    private final LogMetricsUtil mLogMetricsUtil = LogMetricsUtil.getInstance();
    private final AccessTokenManager mAccessTokenManager = AccessTokenManager.getInstance();

    private PrimeBenefitsJsonRequest(int method, String requestURL, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, requestURL, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
            try {
                // The parent's headers are copied into a new HashMap because the base request may
                // return an immutable map, and a put on that map would fail.
                final HashMap<String, String> headers = new HashMap<>(super.getHeaders());
                // This call blocks until a token is available. Volley calls getHeaders on its
                // network dispatcher thread, not on the thread that queued the request.
                final String accessToken = mAccessTokenManager.getAccessTokenBlocking();
                headers.put("Authorization", String.format(Locale.ROOT,"bearer %s", accessToken));
                return headers;
            }
            catch (final Exception e) {
                // Any failure, from the parent's headers or from the token lookup, logs this ref
                // marker. It is then rethrown as an AuthFailureError, which Volley hands to the
                // request's error listener.
                mLogMetricsUtil.logRefMarker("nav_pbs_atf");
                throw new AuthFailureError("Unable to set AuthToken for request", e);
            }
    }

    public static PrimeBenefitsJsonRequest makePrimeBenefitsJsonRequest(final int method,
                                                                        final String requestURL,
                                                                        final JSONObject jsonRequest,
                                                                        final Response.Listener<JSONObject> listener,
                                                                        final Response.ErrorListener errorListener) {
        final PrimeBenefitsJsonRequest request =  new PrimeBenefitsJsonRequest(method, requestURL, jsonRequest, listener, errorListener);
        // With caching off, every send goes to the network and Volley never serves a stored
        // response for this URL.
        request.setShouldCache(false);
        return request;
    }

}
