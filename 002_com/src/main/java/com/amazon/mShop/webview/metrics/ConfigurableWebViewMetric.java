package com.amazon.mShop.webview.metrics;

/**
 * The page load metrics of the configurable web view. The CS numbers name the kind of error page
 * a failure shows; the _Resource variants count failures of a page's resources.
 */
public enum ConfigurableWebViewMetric {
    PageDidStartRender,
    PageLoadSuccess,
    PageLoadErrorCS1,
    PageLoadErrorCS1_Resource,
    PageLoadErrorCS2,
    PageLoadErrorCS2_Resource,
    PageLoadErrorCS3,
    PageLoadErrorCS3_Resource,
    PageLoadErrorCS10,
    PageLoadErrorCS10_Resource,
    PageLoadErrorCS11,
    PageLoadErrorCS11_Resource,
    OnRenderProcessGone,
    OnSafeBrowsingHit
}
