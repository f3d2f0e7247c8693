package com.amazon.mShop.serviceWorker.util;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import okhttp3.Request;

/**
 * Describes the requests and responses of the service-worker client for its log.
 */
public final class WebResourceAndOkHttpObjectPrinter {

    private WebResourceAndOkHttpObjectPrinter() {
    }

    public static String printWebResourceRequest(final WebResourceRequest request) {
        if (request == null) {
            return "null";
        }
        return request.getMethod() + " " + request.getUrl() + " headers=" + request.getRequestHeaders()
                + " mainFrame=" + request.isForMainFrame();
    }

    public static String printOkHttpRequest(final Request request) {
        return request.method() + " " + request.url() + " headers=" + request.headers().toMultimap();
    }

    public static String printWebResourceResponse(final WebResourceResponse response, final String url) {
        return url + " -> " + response.getStatusCode() + " " + response.getReasonPhrase() + " "
                + response.getMimeType() + "; charset=" + response.getEncoding()
                + " headers=" + response.getResponseHeaders();
    }
}
