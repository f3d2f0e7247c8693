/*
 * Holds the inputs passed to web resource handlers. Chained with-methods fill it: each sets one
 * field and returns this same instance. withWebResourceRequest also sets the url from the request,
 * so the last of withUrl or withWebResourceRequest decides what getUrl returns.
 */
package com.amazon.mobile.mash.handlers;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.amazon.mobile.mash.metrics.MetricSender;

/**
 * Class to hold the input parameters to webresource handlers.
 */
public class UrlWebviewPackage {
    private String mUrl;
    private String mPageUrl;
    private WebView mWebView;
    private WebResourceRequest mWebResourceRequest;
    private MetricSender mMetricSender;

    /**
     * Protected, so only this package or subclasses can create an instance.
     */
    protected UrlWebviewPackage() {
    }

    public UrlWebviewPackage withWebview(final WebView webView) {
        mWebView = webView;
        return this;
    }

    public UrlWebviewPackage withMetricSender(final MetricSender metricSender) {
        mMetricSender = metricSender;
        return this;
    }

    public UrlWebviewPackage withUrl(final String url) {
        this.mUrl = url;
        return this;
    }

    public UrlWebviewPackage withPageUrl(final String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UrlWebviewPackage withWebResourceRequest(final WebResourceRequest webResourceRequest) {
        mWebResourceRequest = webResourceRequest;
        // Replaces any url set earlier by withUrl. The request must not be null, or this line
        // throws a NullPointerException.
        mUrl = mWebResourceRequest.getUrl().toString();
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public WebResourceRequest getWebResourceRequest() {
        return mWebResourceRequest;
    }
}
