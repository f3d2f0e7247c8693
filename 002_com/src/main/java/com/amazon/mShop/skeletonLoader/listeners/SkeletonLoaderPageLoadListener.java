/*
 * Runs after a page finishes loading. Unless the gating weblab, read without triggering, is "C",
 * it hides and resets all skeleton views, then, for an MShopWebView whose URL maps to a page type,
 * loads any pending CSM tag script from CSMTagUtils into that web view. Any exception inside that
 * work is counted once through both the DCM and Minerva metric helpers.
 */
package com.amazon.mShop.skeletonLoader.listeners;

import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.mShop.skeletonLoader.R;
import com.amazon.mShop.skeletonLoader.utils.CSMTagUtils;
import com.amazon.mShop.skeletonLoader.utils.MetricUtils;
import com.amazon.mShop.skeletonLoader.utils.MinervaMetricsUtils;
import com.amazon.mShop.skeletonLoader.utils.SkeletonLoaderUtils;
import com.amazon.mShop.skeletonLoader.utils.WebLabUtils;
import com.amazon.mShop.skeletonLoader.view.SkeletonLoaderViewProvider;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;

import java.util.Optional;

@Keep
public class SkeletonLoaderPageLoadListener extends NoOpPageLoadListener {

    private static final String TAG = "SkeletonLoaderPageLoadListener";

    @Override
    public void onPageLoaded(final PageLoadEvent pageLoadEvent) {

        // The match ignores case, and the control bucket skips even the hiding step.
        if ("C".equalsIgnoreCase(WebLabUtils.getTreatment(R.id.MSHOP_SKELETON_LOADER_GATING, false))) {
            return;
        }

        try {
            SkeletonLoaderViewProvider.getInstance().hideViewsAndReset();

            WebView webView = pageLoadEvent.getView();
            // Other web views still get the reset above, but no tags.
            if (!(webView instanceof MShopWebView)) {
                return;
            }

            /**
             * Call load URL to add CSM requests.
             */
            Optional<String> page = SkeletonLoaderUtils.getPageTypeForWebView(webView);
            if (page.isPresent()) {
                // The matching page's pending state is cleared by this call, so one mark yields at
                // most one script load.
                CSMTagUtils.getInstance().getCSMUrlAndClear(page.get())
                        .ifPresent(webView::loadUrl);
            }
        } catch (Exception e) {
            MetricUtils.logDCMCounter(MetricUtils.CSM_TAG_ISSUE);
            // No page is known here, so MinervaMetricsUtils files the count under "Gateway".
            MinervaMetricsUtils.recordCounterMetric(MetricUtils.CSM_TAG_ISSUE, Optional.empty() /* page */);
        }
    }
}
