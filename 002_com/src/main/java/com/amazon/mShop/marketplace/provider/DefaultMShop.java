/*
 * Implements the MShop callbacks by handing each one to a host-app static service: it waits for
 * the application to be created, reads a weblab treatment, takes the marketplace host from the
 * current marketplace URL, and logs a counter metric. The methods share no state, so each call
 * reads fresh values.
 */
package com.amazon.mShop.marketplace.provider;

import android.net.Uri;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.weblab.Weblab;

import javax.annotation.Nullable;

/**
 * Default implementation of callbacks from the MarketplaceProvider to the MShop host application
 */
public class DefaultMShop implements MShop {

    private static final String TAG = DefaultMShop.class.getSimpleName();

    @Override
    public void waitUntilApplicationCreated() {
        try {
            AmazonApplication.waitUntilApplicationCreated();
        } catch (final InterruptedException e) {
            // If the thread is interrupted, the wait ends early and the method returns after
            // logging.
            Log.e(TAG, "Thread interrupted while waiting for AmazonApplication creation", e);
        }
    }

    @Override
    public boolean isMarketplaceProviderDisabled() {
        // Only the treatment "T1" disables the provider; any other assignment leaves it enabled.
        return "T1".equals(Weblab.MSHOP_ANDROID_DISABLE_MARKETPLACE_PROVIDER.getWeblab().getTreatmentAssignment());
    }

    @Override
    @Nullable
    public String getMarketplace() {
        String domain = null;

        try {
            final Uri uri = Uri.parse(LocaleUtils.getCurrentMarketplaceUrl());
            domain = uri.getHost();
        } catch (final NullPointerException e) {
            Log.e(TAG, "Could not retrieve a host from marketplace url", e);
        }

        return domain;
    }

    @Override
    public void logMetricCount(final String metricName, final int count) {
        final MetricEvent metric = MetricsDcmWrapper.getInstance().createMetricEvent(metricName);
        // The count is always recorded under the counter "QueryCount", whatever metricName is.
        metric.addCounter("QueryCount", count);
        MetricsDcmWrapper.getInstance().logMetricEvent(metric);
    }
}
