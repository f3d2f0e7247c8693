/*
 * Supplies the fallback controller: it keeps the base class's create, resume and pause bookkeeping
 * and does nothing extra on back press or stop.
 */
package com.amazon.mShop.appgrade.ui.controller;

import com.amazon.mShop.appgrade.infrastructure.CommandContainer;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.ui.AppgradeWebViewActivity;

/**
 * Default implementation of the {@link WebViewController}
 */
public class DefaultWebViewController extends WebViewController {
    public DefaultWebViewController(AppgradeWebViewActivity appgradeWebViewActivity,
                                    MetricsRecorder metricsRecorder,
                                    CommandContainer commandContainer) {
        super(appgradeWebViewActivity, metricsRecorder, commandContainer);
    }

    /**
     * A back press records no dismiss metric here, unlike the softwall controller.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }
}
