package com.amazon.mShop.web.security;

import android.net.Uri;
import android.webkit.WebView;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.util.MASHUtil;

/**
 * Keeps the shop's pages off plain http: decides which loads to block and counts the http
 * requests that were blocked or moved to https.
 */
public final class WebViewSecurity {
    private static final String METRIC_EVENT = "WebViewSecurity";

    private WebViewSecurity() {
    }

    /**
     * True for an http load of one of the shop's pages while http blocking is on.
     */
    public static boolean shouldBlockWebViewLoading(WebView webView, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        return uri != null && "http".equalsIgnoreCase(uri.getScheme()) && MASHUtil.isUrlFromAmazon(uri)
                && ActivityUtils.isBlockHttpEnabled();
    }

    /**
     * Counts an http request that was moved to https under the metric's name, and apart when the
     * move changed more than the scheme.
     */
    public static void logMetricsForHTTPRequest(Uri httpsUri, Uri httpUri, boolean blocked, String metricName,
            boolean changed) {
        MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_EVENT);
        event.incrementCounter(metricName, 1.0);
        if (blocked) {
            event.incrementCounter(metricName + "_blocked", 1.0);
        }
        if (changed) {
            event.incrementCounter(metricName + "_changed", 1.0);
        }
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }

    /**
     * Counts an http request made from a page, blocked or not.
     */
    public static void logMetricsForHTTPRequest(String pageUrl, String requestUrl, boolean blocked) {
        MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_EVENT);
        event.incrementCounter(blocked ? "httpRequestsBlocked" : "httpRequests", 1.0);
        if (pageUrl != null && pageUrl.startsWith("https:")) {
            event.incrementCounter("httpRequestsFromHttpsPages", 1.0);
        }
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }
}
