/*
 * Records count and latency metrics to up to two backends, chosen by a single weblab treatment
 * that is read once per instance. The metrics factory path (DCM) runs for treatments C and T1, and
 * the Minerva wrapper runs for T1 and T2, so T1 writes to both. On the DCM path, each public call
 * emits one event per source string, tagged with marketplace, SDK level, network details and
 * caller attributes; on the Minerva path it emits one event that carries the metric name. Service
 * lookups are lazy and fall back to a default value or a no-op implementation when the lookup
 * throws.
 */
package com.amazon.unl.metrics

import android.os.Build
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl
import com.amazon.client.metrics.thirdparty.MetricEvent
import com.amazon.client.metrics.thirdparty.MetricsFactory
import com.amazon.client.metrics.thirdparty.NullMetricsFactory
import com.amazon.core.services.applicationinformation.ApplicationInformation
import com.amazon.core.services.context.ContextService
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.Localization

internal class MetricsRecorder private constructor() {

    /*
     * This value denotes the app version and is only needed for DCM.
     */
    private val appVersion: String by lazy {
        try {
            ShopKitProvider.getService(ApplicationInformation::class.java).versionName
        } catch (e: Exception) {
            "error"
        }
    }
    /**
     * Like every lazy property here, this is computed on first use and then cached for the life of
     * the instance.
     */
    private val sdkVersion: String by lazy {
        Build.VERSION.SDK_INT.toString()
    }
    private val appType: String by lazy {
        // todo: determine how to discriminate debug / release builds
        "Release"
    }
    /**
     * If the version lookup failed, this becomes "UNL/Release/Android/error".
     */
    private val fullSource: String by lazy {
        "UNL/${appType}/Android/$appVersion"
    }
    private val simpleSource: String by lazy {
        "UNL/${appType}"
    }
    /**
     * The list order is the order in which the DCM events of one recording are created and
     * recorded.
     */
    private val sources: List<String> by lazy {
        listOf(fullSource, simpleSource)
    }
    private val recorder: MetricsFactory by lazy {
        try {
            AndroidMetricsFactoryImpl.getInstance(ShopKitProvider.getService(ContextService::class.java).appContext)
        } catch (e: Exception) {
            // This fallback accepts events without a context, so the DCM path runs the same way
            // with no app context.
            NullMetricsFactory()
        }
    }
    private val minervaWrapper: MinervaWrapperService by lazy {
        try {
            ShopKitProvider.getService(MinervaWrapperService::class.java)
        } catch (e: Exception) {
            // The stub discards everything, so the Minerva path still runs when the service is
            // missing.
            StubMinervaWrapperService()
        }
    }
    private val minervaWeblabTreatment: String by lazy {
        try {
            // "C" is both the default passed in and the fallback, so a failed lookup leaves only
            // DCM enabled. Any value other than C, T1 or T2 disables both backends.
            ShopKitProvider.getService(WeblabService::class.java).getTreatmentWithTrigger("MSHOP_ANDROID_IMSF_CORE_658885", "C")
        } catch (e: Exception) {
            "C"
        }
    }
    /*
     * DirectedCustomerMetrics: enabled for treatments C and T1.
     */
    private val dcmEnabled: Boolean by lazy {
        minervaWeblabTreatment == "C" || minervaWeblabTreatment == "T1"
    }
    /*
     * Minerva: enabled for treatments T1 and T2.
     */
    private val minervaEnabled: Boolean by lazy {
        minervaWeblabTreatment == "T1" || minervaWeblabTreatment == "T2"
    }

    fun recordCount(metric: Metric, additionalAttributes: Map<String, String>? = null) {
        if (dcmEnabled) {
            // Each call adds one to the counter.
            recordDCMMetricEvent(additionalAttributes) { event -> event.addCounter(metric.metricName, 1.0) }
        }
        if (minervaEnabled) {
            recordMinervaMetricEvent(metric.metricName) { event -> event.addLong("count", 1) }
        }
    }

    fun recordLatency(metric: Metric, dtMS: Long, additionalAttributes: Map<String, String>? = null) {
        if (dcmEnabled) {
            // The timer takes a Double, so the milliseconds are converted without any change of
            // unit.
            recordDCMMetricEvent(additionalAttributes) { event -> event.addTimer(metric.metricName, dtMS.toDouble()) }
        }
        if (minervaEnabled) {
            recordMinervaMetricEvent(metric.metricName) { event -> event.addLong("duration", dtMS) }
        }
    }

    private fun recordDCMMetricEvent(additionalAttributes: Map<String, String>?, function: (MetricEvent) -> Unit) {
        // Every recording produces two DCM events, one with the full source and one with the
        // simple source.
        for (source in sources) {
            val event = recorder.createMetricEvent("AmazonAppAndroid", source)
            addStringSafe(event, "AmazonAppAndroid:marketplace", getMarketplace())
            addStringSafe(event, "AmazonAppAndroid:systemVersion", sdkVersion)
            addStringSafe(event, "networkCategory", MetricsHelper.networkCategory)
            addStringSafe(event, "networkProvider", MetricsHelper.networkProvider)
            // Caller attributes are added after the standard ones, and empty values among them are
            // also stored as "unknown".
            if (additionalAttributes != null) {
                for ((key, value) in additionalAttributes) {
                    addStringSafe(event, key, value)
                }
            }
            // The callback runs after all attributes are set, so it adds the metric value last,
            // just before the event is recorded.
            function.invoke(event)
            recorder.record(event)
        }
    }

    private fun recordMinervaMetricEvent(metricName: String, function: (MinervaWrapperMetricEvent) -> Unit) {
        // Both schema identifiers are fixed, so every Minerva metric shares one schema and is told
        // apart by the MetricName string.
        val event = minervaWrapper.createMetricEvent("xk8m77cl", "eqfp/2/04330400")
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION)
        event.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE)
        event.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID)

        // template values
        event.addString("platform", "Android")
        event.addString("MetricName", metricName)
        function.invoke(event)
        minervaWrapper.recordMetricEvent(event)
    }

    private fun addStringSafe(event: MetricEvent, key: String, value: String) {
        // Empty values are replaced with a placeholder. For example, an empty networkProvider is
        // stored as "unknown".
        event.addString(key, if (value.isEmpty()) "unknown" else value)
    }

    private fun getMarketplace(): String {
        return try {
            // A failed lookup yields "Error", which is non-empty and therefore passes through
            // addStringSafe unchanged.
            ShopKitProvider.getService(Localization::class.java).currentMarketplace.designator
        } catch (e: Exception) {
            "Error"
        }
    }

    companion object {
        fun create() : MetricsRecorder {
            return MetricsRecorder()
        }
    }
}
