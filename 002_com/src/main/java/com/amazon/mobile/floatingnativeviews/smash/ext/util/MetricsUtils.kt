package com.amazon.mobile.floatingnativeviews.smash.ext.util

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider
import com.amazon.platform.service.ShopKitProvider

private const val METRICS_OPERATION = "FloatingNativeViews"

/**
 * Counts one occurrence of [name] under the FloatingNativeViews operation; nothing is counted when the
 * metrics service is not there.
 */
fun recordCounterMetric(name: String) {
    ShopKitProvider.getServiceOrNull(DcmMetricsProvider::class.java)?.logCounter(METRICS_OPERATION, name)
}
