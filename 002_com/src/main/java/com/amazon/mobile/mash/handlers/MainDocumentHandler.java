package com.amazon.mobile.mash.handlers;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.amazon.mobile.mash.connections.ConnectionException;
import com.amazon.mobile.mash.connections.ConnectionManager;
import com.amazon.mobile.mash.connections.HttpURLConnectionBuilder;

import java.util.Map;

/**
 * Used to handle main document requests. Checks if the request is for main document and mimics
 * WebView's behavior.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MainDocumentHandler extends MASHWebResourceHandler {
    /**
     * Handles only main-frame requests whose Accept header passes isValidAcceptValue and which the
     * connection manager can serve. Any other request returns false.
     */
    @Override
    boolean shouldHandlePackage(final UrlMASHWebviewPackage urlMASHWebviewPackage) {
        final WebResourceRequest webResourceRequest =
                urlMASHWebviewPackage.getWebResourceRequest();
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            final Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
            if (requestHeaders != null) {
                final String acceptHeaderValue = requestHeaders.get("Accept");
                if (isValidAcceptValue(acceptHeaderValue)) {
                    // This becomes the default before the capability check runs, so it stays set
                    // even if the check then returns false.
                    HttpURLConnectionBuilder.setDefaultAcceptValue(acceptHeaderValue);
                    // Check whether the connection manager can handle the request.
                    return ConnectionManager
                            .canHandleRequest(webResourceRequest.getUrl(),
                                    webResourceRequest.getMethod());
                }
            }
        }
        return false;
    }

    @Override
    WebResourceResponse handlePackage(final UrlMASHWebviewPackage urlMASHWebviewPackage) {
        try {
            // Returns null when there is no connection key or fetching fails, so the WebView loads
            // the document itself.
            if (urlMASHWebviewPackage.hasConnectionKey()) {
                return ConnectionManager.getInstance()
                        .getConnection(urlMASHWebviewPackage.getConnectionKey())
                        .asWebResourceResponse(urlMASHWebviewPackage.getMASHWebview());
            }
        } catch (IllegalStateException | ConnectionException ice) {
            // Let the WebView load the document itself.
        }
        return null;
    }

    /**
     * @return true if the accept header is empty, contains the match all clause or matches
     * the MASH default value
     */
    private static boolean isValidAcceptValue(final String acceptHeaderValue) {
        final String mashAcceptVal = HttpURLConnectionBuilder.getDefaultAcceptValue();
        return TextUtils.isEmpty(acceptHeaderValue)
                || acceptHeaderValue.equals(mashAcceptVal)
                || acceptHeaderValue.contains("*/*");
    }
}
