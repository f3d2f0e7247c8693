package com.amazon.mShop.startup.latency;

import android.webkit.WebView;

/**
 * The startup latency logger's hold of what the first page showed, for the latency report.
 */
public interface StartupLatencyLoggerExtend {

    /**
     * Keeps the values of the page that ended the start.
     * @param webView The web view that shows the page, or null.
     * @param page The page type, or null.
     * @param requestId The request id of the page, or null.
     */
    void setPageLoadValues(WebView webView, String page, String requestId);
}
