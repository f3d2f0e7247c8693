/*
 * The error code and connection state are fixed at construction, and getMetricValue builds the
 * name from them on each call.
 */
package com.amazon.mobile.mash.metrics;

import android.webkit.WebViewClient;

/**
 * Names the metric of a web view's load error from its error code, and from whether the device
 * was online when it failed.
 */
public class WebViewError {
    private final int mErrorCode;
    private final boolean mIsConnected;

    public WebViewError(int errorCode, boolean isConnected) {
        mErrorCode = errorCode;
        mIsConnected = isConnected;
    }

    public String getMetricValue() {
        // For example, ERROR_TIMEOUT while disconnected gives onReceivedError_Timeout_Offline;
        // while connected the suffix is left off.
        return "onReceivedError_" + getErrorName() + (mIsConnected ? "" : "_Offline");
    }

    private String getErrorName() {
        switch (mErrorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
                return "HostLookup";
            case WebViewClient.ERROR_CONNECT:
                return "Connect";
            case WebViewClient.ERROR_TIMEOUT:
                return "Timeout";
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                return "SslHandshake";
            case WebViewClient.ERROR_IO:
                return "IO";
            case WebViewClient.ERROR_BAD_URL:
                return "BadUrl";
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                return "UnsupportedScheme";
            default:
                // Any other code is written as its decimal number, so unlisted codes still get
                // distinct metric values.
                return String.valueOf(mErrorCode);
        }
    }
}
