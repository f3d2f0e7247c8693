/*
 * Declares callbacks for the start and completion of a page, each given a PageMetricsObserver and
 * the URL.
 */
package com.amazon.mShop.net;

public interface PageMetricsEventListener {
    public void onPageStart(PageMetricsObserver pageMetricsObserver, String url);
    public void onPageComplete(PageMetricsObserver pageMetricsObserver, String url);
}
