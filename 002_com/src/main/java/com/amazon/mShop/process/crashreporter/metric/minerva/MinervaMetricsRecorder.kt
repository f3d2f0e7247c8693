/*
 * Turns an EventMetric into a Minerva event and records it through the wrapper service.
 * recordEventMetric adds the metric name with value 1 to the metadata. recordMetric then picks
 * beta or prod IDs for the build and copies only the values whose keys the schema lists. It adds
 * app and device fields from a MetricsContext that is built once and reused, adds the schema's
 * predefined keys, and records the event.
 */
package com.amazon.mShop.process.crashreporter.metric.minerva

import android.util.Log
import com.amazon.core.services.applicationinformation.ApplicationInformation
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.mShop.process.crashreporter.metric.EventMetric
import com.amazon.mShop.process.crashreporter.metric.MetricsContext
import com.amazon.mShop.process.crashreporter.metric.minerva.MetricDataType.LONG
import com.amazon.mShop.process.crashreporter.metric.minerva.MetricDataType.STRING
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.Localization

class MinervaMetricsRecorder {

    private val tag = MinervaMetricsRecorder::class.java.name
    private var metricsContext: MetricsContext? = null
    private val minervaWrapper: MinervaWrapperService =
        ShopKitProvider.getService(MinervaWrapperService::class.java)

    fun recordEventMetric(metric: EventMetric, metricSchema: MetricSchema) {
        Log.i(tag, "Pushing EventMetric to Minerva ${metric.metricName}")
        // plus keeps the right-hand pair, so a metadata entry named like the metric is replaced by
        // Long(1). For example, the name background_process_has_crashed yields that key with value
        // 1.
        val metricData =
            metric.metricMetadata
                .plus(metric.metricName to MetricValue.Long(1))
        recordMetric(metricData, metricSchema)
    }

    private fun recordMetric(map: Map<String, MetricValue>, schema: MetricSchema) {
        val context = obtainMetricsContext()
        // isBetaVersion alone decides the identifier pair, so a beta build sends with the beta
        // group and schema IDs.
        val schemaIDs =
            if (context.isBetaVersion) {
                schema.betaIDs
            } else {
                schema.prodIDs
            }
        val event = minervaWrapper.createMetricEvent(
            schemaIDs.groupId,
            schemaIDs.schemaId
        )
        // Only keys listed in the schema are sent. Map entries outside the schema are dropped, and
        // schema keys absent from the map are skipped rather than sent empty.
        for (key in schema.metricList) {
            val value = map[key.name] ?: continue
            addDataToEvent(event, key.name, key.type, value)
        }

        event.addString("appLocale", context.currentApplicationLocale)
        event.addString("systemVersion", context.systemVersion)
        event.addString("deviceType", context.deviceType)
        event.addString("deviceVersion", context.deviceVersion)
        // predefinedList is a set union of DEFAULT_PREDEFINED_LIST and the schema's extras, so a
        // key in both is added once.
        for (predefinedValue in schema.predefinedList()) {
            event.addPredefined(predefinedValue)
        }
        minervaWrapper.recordMetricEvent(event)
    }

    private fun obtainApplicationInformation(): ApplicationInformation =
        ShopKitProvider.getService(ApplicationInformation::class.java)

    private fun obtainLocalization(): Localization =
        ShopKitProvider.getService(Localization::class.java)

    /**
     * Lazily creates the metrics context that supplies the app and device values added to every event.
     */
    private fun obtainMetricsContext(): MetricsContext {
        if (metricsContext == null) {
            metricsContext =
                MetricsContext(obtainApplicationInformation(), obtainLocalization())
        }
        return metricsContext!!
    }

    private fun addDataToEvent(event: MinervaWrapperMetricEvent, metricName: String, type: MetricDataType, value: MetricValue) {
        val log = "Metric($metricName) data type ($type) and value type (${value::class.java.simpleName}) does not match!"

        // A value is added only when its variant matches the schema's declared type. A null String
        // or a mismatch is logged and dropped; for example, a Long given for crash_message is
        // skipped.
        if (type == LONG && value is MetricValue.Long) {
            event.addLong(metricName, value.value)
        } else if (type == STRING && value is MetricValue.String && value.value != null) {
            // String values are cut to at most 512 characters
            event.addString(metricName, value.value.take(512))
        } else {
            Log.w(tag, log)
        }
    }
}
