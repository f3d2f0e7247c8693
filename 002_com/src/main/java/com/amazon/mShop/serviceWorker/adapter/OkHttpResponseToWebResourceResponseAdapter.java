package com.amazon.mShop.serviceWorker.adapter;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an OkHttp response into the web resource response that the web view loads.
 */
public final class OkHttpResponseToWebResourceResponseAdapter {

    private static final int NETWORK_ERROR_STATUS = 502;

    private OkHttpResponseToWebResourceResponseAdapter() {
    }

    /**
     * Status, reason, headers (repeated ones joined with commas), content type and charset are
     * carried over; the body is streamed to the web view.
     */
    public static WebResourceResponse getWebResourceResponse(final Response response) {
        final ResponseBody body = response.body();
        final MediaType mediaType = body == null ? null : body.contentType();
        final Charset charset = mediaType == null ? null : mediaType.charset();
        final Map<String, String> headers = new HashMap<>();
        for (final Map.Entry<String, List<String>> header : response.headers().toMultimap().entrySet()) {
            headers.put(header.getKey(), String.join(",", header.getValue()));
        }
        if (response.code() >= 300 && response.code() <= 399) {
            // the web view cannot take a 3xx status, so answer with the error response
            response.close();
            return getNetworkErrorWebResourceResponse();
        }
        return new WebResourceResponse(
                mediaType == null ? null : mediaType.type() + "/" + mediaType.subtype(),
                charset == null ? null : charset.name(),
                response.code(),
                // the web view refuses an empty reason, which HTTP/2 responses have
                response.message().isEmpty() ? String.valueOf(response.code()) : response.message(),
                headers,
                body == null ? new ByteArrayInputStream(new byte[0]) : body.byteStream());
    }

    /**
     * The response the web view gets when the resource could not be fetched: a bad gateway
     * without a body.
     */
    public static WebResourceResponse getNetworkErrorWebResourceResponse() {
        return new WebResourceResponse("text/plain", "UTF-8", NETWORK_ERROR_STATUS, "Bad Gateway",
                new HashMap<String, String>(), new ByteArrayInputStream(new byte[0]));
    }
}
