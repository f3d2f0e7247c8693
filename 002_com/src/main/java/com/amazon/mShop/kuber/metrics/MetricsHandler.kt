package com.amazon.mShop.kuber.metrics

import android.util.Log
import com.amazon.client.metrics.AndroidMetricsFactoryImpl
import com.amazon.client.metrics.MetricEvent
import com.amazon.core.services.context.ContextService
import com.amazon.platform.service.ShopKitProvider

/**
 * Records the counts of the payment intent flows.
 */
object MetricsHandler {
    private const val PROGRAM_NAME = "Kuber"
    private const val DEFAULT_SOURCE = "TorriFenKuberLib"

    /**
     * Records one occurrence of the metric.
     */
    fun emitCount(metricName: String, source: String = DEFAULT_SOURCE) {
        record(source) { it.addCounter(metricName, 1.0) }
    }

    /**
     * Records the time from [startTime] to now as a timer of the metric.
     */
    fun logDuration(source: String, metricName: String, tag: String, startTime: Long) {
        val duration = getCurrentTime() - startTime
        Log.i(tag, "$metricName took $duration ms")
        record(source) { it.addTimer(metricName, duration.toDouble()) }
    }

    private fun record(source: String, fill: (MetricEvent) -> Unit) {
        val metricsFactory = AndroidMetricsFactoryImpl.getInstance(
            ShopKitProvider.getService(ContextService::class.java).appContext
        )
        val metricEvent = metricsFactory.createMetricEvent(PROGRAM_NAME, source)
        fill(metricEvent)
        metricsFactory.record(metricEvent)
    }

    /**
     * @return the time, in milliseconds, that latencies are measured against
     */
    fun getCurrentTime(): Long = System.currentTimeMillis()
}
