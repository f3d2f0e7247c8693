package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.mShop.deeplinkMetricUtils.Metrics;

/**
 * This interface represents the metrics from deep linking.
 */
public interface DeepLinkingMetrics extends Metrics {
}
