/*
 * Passes WebView page events and load errors on to a CanaryPageLoadListener and works out when a
 * page's canary metrics are complete. For each page load it keeps two bits: one set when the CSM
 * tracker logs latency for a loaded resource, and one set when the page reports its next hop
 * protocol from the JS context. Once both bits are set, the listener is told that all metrics are
 * recorded. onPageStarted clears the bits and the finished flag, and onPageFinished asks the page
 * for its protocol. Error labels depend on a weblab treatment that is looked up on each call.
 */
package com.amazon.mShop.mash.canary;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.mash.WebViewUtils;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.amazon.platform.service.ShopKitProvider;

/**
 * WebViewClient for the web canary
 */
public class CanaryWebViewClient extends WebViewClient {
    private static final String TAG = CanaryWebViewClient.class.getSimpleName();
    /**
     * Bit flags that are ORed into mMetricsState; FIRED_ALL_METRICS is 1 | 2 = 3.
     */
    private static final int FIRED_LOAD_PAGE_METRIC = 1;
    private static final int FIRED_NEXT_HOP_PROTOCOL_METRIC = 1 << 1;
    private static final int FIRED_ALL_METRICS = FIRED_LOAD_PAGE_METRIC | FIRED_NEXT_HOP_PROTOCOL_METRIC;

    private final CanaryPageLoadListener mCanaryPageLoadListener;
    private final CSMLatencyMetricsTracker mCsmLatencyMetricsTracker;

    private WebView mCanaryWebView;
    /**
     * Starts at 0 and is reset at each non-blank page start. For example, a CSM log makes it 1 and
     * the protocol report then makes it 3, which triggers onAllMetricsRecorded.
     */
    private int mMetricsState = 0;
    /**
     * Read by CanaryWebFragment.isLoading, which treats the page as still loading until this flag
     * is true.
     */
    private boolean mIsPageLoadFinished;

    CanaryWebViewClient(final CanaryPageLoadListener canaryPageLoadListener, final WebView webView) {
        // Builds a tracker bound to the same listener; the three-argument constructor lets a
        // different tracker be supplied.
        this(canaryPageLoadListener, webView, new CSMLatencyMetricsTracker(canaryPageLoadListener));
    }

    CanaryWebViewClient(final CanaryPageLoadListener canaryPageLoadListener,
                               final WebView webView, final CSMLatencyMetricsTracker csmLatencyMetricsTracker) {
        this.mCanaryPageLoadListener = canaryPageLoadListener;
        this.mCsmLatencyMetricsTracker = csmLatencyMetricsTracker;
        this.mCanaryWebView = webView;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // Skips about:blank so that a blank navigation neither resets the state nor reports a page
        // start for the real page.
        if (!"about:blank".equals(url)) {
            // Reset the metrics state when we start loading a new page.
            mMetricsState = 0;
            mIsPageLoadFinished = false;
            mCanaryPageLoadListener.onPageStarted(url);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (!"about:blank".equals(url)) {
            mCanaryPageLoadListener.logMetrics(url, "webViewVersion", WebViewUtils.getWebViewVersion());
            // Asks the page for its protocol; setNextHopProtocol is the entry point for the value
            // sent back.
            CanaryJavaScriptClient.requestNextHopProtocol(view);
            mCanaryPageLoadListener.onPageLoaded(url);
            // Set only after the listener has been told the page loaded.
            mIsPageLoadFinished = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // With treatment "T2", the label depends on whether the device is connected; otherwise a
        // generic "Error" label is used.
        if (shouldMigrateToMinerva()) {
            if (NetworkUtil.isConnected(view.getContext())) {
                mCanaryPageLoadListener.onPageError(request.getUrl().toString(), "CS2");
            } else {
                mCanaryPageLoadListener.onPageError(request.getUrl().toString(), "CS1");
            }
        }
        else {
            mCanaryPageLoadListener.onPageError(request.getUrl().toString(), "Error");
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // The default WebViewClient handling cancels the request, so the page is not loaded over
        // the failing certificate.
        super.onReceivedSslError(view, handler, error);
        if (shouldMigrateToMinerva()) {
            mCanaryPageLoadListener.onPageError(error.getUrl(), "CS3");
        }
        else {
            mCanaryPageLoadListener.onPageError(error.getUrl(), "SSLError");
        }
    }

    @Override
    public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (shouldMigrateToMinerva()) {
            mCanaryPageLoadListener.onPageError(request.getUrl().toString(), "CS11");
        }
        else {
            mCanaryPageLoadListener.onPageError(request.getUrl().toString(), "HttpError");
        }
    }

    @Override
    public void onLoadResource(final WebView view, final String resourceUrl) {
        super.onLoadResource(view, resourceUrl);
        // Passes the page URL along with the resource URL. The tracker returns true only when it
        // actually logged CSM metrics.
        if (mCsmLatencyMetricsTracker.onLoadResource(view.getUrl(), resourceUrl)) {
            mMetricsState |= FIRED_LOAD_PAGE_METRIC;
            fireMetricsRecordedEvent();
        }
    }

    /**
     * Sets the metrics for next hop protocol which is sent from the JS context.
     * These metrics are recorded on UI thread.
     *
     * @param nextHopProtocol the protocol reported by the page, may be empty
     */
    void setNextHopProtocol(final String nextHopProtocol) {
        // A null or empty protocol is logged as NOT_AVAILABLE; any other value is upper-cased in
        // the runnable.
        final String protocol = TextUtils.isEmpty(nextHopProtocol) ? "NOT_AVAILABLE" : nextHopProtocol;
        // JavaScript interface calls arrive off the UI thread, so posting to the view keeps getUrl
        // and every mMetricsState update on the UI thread.
        mCanaryWebView.post(new Runnable() {
            @Override
            public void run() {
                mCanaryPageLoadListener.logMetrics(mCanaryWebView.getUrl(), "nextHopProtocol", protocol.toUpperCase());
                mMetricsState |= FIRED_NEXT_HOP_PROTOCOL_METRIC;
                fireMetricsRecordedEvent();
            }
        });

    }

    boolean isPageLoadFinished() {
        return mIsPageLoadFinished;
    }

    /**
     * Notifies the listener once all metrics have been recorded
     */
    void fireMetricsRecordedEvent() {
        // Exact equality holds only when both bits are set. It can fire again if a later CSM
        // resource sets an already-set bit.
        if (mMetricsState == FIRED_ALL_METRICS) {
            mCanaryPageLoadListener.onAllMetricsRecorded(mCanaryWebView.getUrl());
        }
    }

    private boolean shouldMigrateToMinerva() {
        // The treatment is queried on each call, so every error follows the current value.
        return "T2".equals(ShopKitProvider.getService(WeblabService.class).
                getTreatmentWithTrigger("MASH_ANDROID_589125", "C"));
    }
}
