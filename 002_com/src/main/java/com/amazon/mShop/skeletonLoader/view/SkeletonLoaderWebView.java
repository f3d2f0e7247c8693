/*
 * Builds the HTML-based skeleton loader. createView starts the "inflate" marker, inflates the web
 * view layout and loads a bundled HTML asset into the inner WebView, timing the load until
 * onPageFinished. Discarding destroys that WebView before the base class hides and detaches the
 * container and resets its state.
 */
package com.amazon.mShop.skeletonLoader.view;

import android.content.Context;
import android.view.InflateException;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.skeletonLoader.R;
import com.amazon.mShop.skeletonLoader.utils.MetricUtils;
import com.amazon.mShop.skeletonLoader.utils.MinervaMetricsUtils;
import com.amazon.platform.service.ShopKitProvider;

/**
 * SkeletonLoaderWebView Class to handle web view
 */
public class SkeletonLoaderWebView extends SkeletonLoaderView {

    SkeletonLoaderWebView(Context context, String pageType ,
                          Boolean enablePostVisualStateHide,Boolean isGeneric) {
        super(context,pageType,enablePostVisualStateHide, isGeneric);
    }

    @Override
    public View createView(Context context, Boolean isGeneric) {

        if (!getPageType().isPresent()) return null;

        View webView = null;
        try {
            // This must start before View.inflate, because onFinishInflate ends this same marker
            // during inflation.
            ShopKitProvider.getService(StartupLatencyLogger.class).start(
                    SkeletonLoaderMeasurableView.getLatencyMarkerFor(
                            SkeletonLoaderMeasurableView.ViewType.webview,"inflate"));
            webView = (SkeletonLoaderMeasurableView) View.inflate(context, R.layout.skeleton_loader_webview, null);
            webView.setVisibility(View.GONE);
            // If the layout lacks this id, findViewById returns null and setWebViewClient throws
            // NullPointerException. The catch below then turns that into a null view.
            WebView webViewObj = (WebView) webView.findViewById(R.id.skeleton_loader_web_view_html_id);

            EventLogger.Event createWebViewEvent = ShopKitProvider.getService(StartupLatencyLogger.class).
                    start("SkeletonLoader.webview.load." + getPageType().get());

            webViewObj.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (createWebViewEvent != null) {
                        createWebViewEvent.end();
                    }
                }
            });

            webViewObj.loadUrl("file:///android_asset/" + context.getString(R.string.gw_skeleton_html));

            MetricUtils.logDCMCounter("html_load_init_" + getPageType().get());
            MinervaMetricsUtils.recordCounterMetric("html_load_init", getPageType());

        } catch (InflateException | NullPointerException err) {
            webView = null;

            MetricUtils.logDCMCounter("inflate_webview_err_" + getPageType().get());
            MinervaMetricsUtils.recordCounterMetric("inflate_webview_err", getPageType());
        }
        // The request counters run after the try block, so they are recorded on both the success
        // and failure paths. The image loader counts requests only on success.
        MetricUtils.logDCMCounter("webview_req_" + getPageType().get());
        MinervaMetricsUtils.recordCounterMetric("webview_req", getPageType());
        return webView;
    }

    @Override
    public void discardSkeletonLoaderView() {
        // Destroy runs first because the base discard nulls mLoaderView, after which the inner
        // WebView could no longer be found.
        destroyWebView();
        super.discardSkeletonLoaderView();
    }

    void destroyWebView() {
        if (mLoaderView != null) {
            WebView webViewObj =
                    (WebView) mLoaderView.findViewById(R.id.skeleton_loader_web_view_html_id);
            if (webViewObj != null) {
                webViewObj.destroy();
            }
        }
    }
}
