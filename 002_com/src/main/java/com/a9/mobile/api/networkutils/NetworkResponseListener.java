package com.a9.mobile.api.networkutils;

import com.android.volley.VolleyError;

/**
 * Told the parsed answer of a request to the visual search servers, or its network error.
 */
public interface NetworkResponseListener<T> {
    void onResponse(T response);

    void onFailure(VolleyError volleyError);
}
