package com.amazon.mShop.serviceWorker.adapter;

import android.webkit.WebResourceRequest;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * Turns a web view's request into the OkHttp request that fetches the same resource.
 */
public final class WebResourceRequestToOkHttpRequestAdapter {

    private WebResourceRequestToOkHttpRequestAdapter() {
    }

    /**
     * The URL, method and headers are carried over; a web resource request has no body.
     */
    public static Request getOkHttpRequest(final WebResourceRequest request) {
        return new Request.Builder()
                .url(request.getUrl().toString())
                .headers(Headers.of(request.getRequestHeaders()))
                .method(request.getMethod().toUpperCase(), null)
                .build();
    }
}
