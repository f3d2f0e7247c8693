/*
 * Builds metric events and records them through the Minerva wrapper service obtained from
 * ShopKitProvider. recordEventMetric turns a name into a count-of-one data map and hands it to
 * recordMetric. recordMetric chooses beta or production identifiers from the application
 * information, then creates an event. It adds only those values whose names appear in the schema's
 * metric list, then the app locale and the schema's predefined keys, and finally records the
 * event.
 */
package com.amazon.mShop.voice.utils.metrics.minerva

import android.util.Log

import com.amazon.core.services.applicationinformation.ApplicationInformation
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.Localization

internal class MinervaMetricsRecorder {

    private val tag = MinervaMetricsRecorder::class.java.name
    private val minervaWrapper = ShopKitProvider.getService(MinervaWrapperService::class.java)

    fun recordEventMetric(metricName: String) {
        // The event counts 1 for the given name; recordMetric keeps only the keys that the schema
        // lists.
        val data = mapOf(
            "CountValue" to MetricValue.Long(1L),
            "CountMetricName" to MetricValue.String(metricName),
        )
        Log.i(tag, "Pushing EventMetric to Minerva $metricName")
        recordMetric(data, EventMetricConstants.EVENT_METRIC_SCHEMA)
    }

    internal fun recordMetric(metricDataMap: Map<String, MetricValue>, metricSchema: MetricSchema) {
        val schemaIds = if (obtainApplicationInformation().isBetaVersion) {
            metricSchema.betaIDs
        } else {
            metricSchema.prodIDs
        }

        val event: MinervaWrapperMetricEvent = minervaWrapper.createMetricEvent(
            schemaIds.groupId,
            schemaIds.schemaId
        )

        for (metric in metricSchema.metricList) {
            // Data entries not named in the schema are ignored, and schema keys missing from the
            // map are skipped without a warning.
            metricDataMap[metric.name]?.let { addDataToEvent(event, metric.name, metric.type, it) }
        }

        // The app locale is added to every event as a BCP 47 tag such as "en-US", whatever the
        // schema lists.
        addDataToEvent(event, "appLocale", MetricDataType.STRING, MetricValue.String(languageTag()))

        for (predefinedKey in metricSchema.predefinedList()) {
            event.addPredefined(predefinedKey)
        }

        minervaWrapper.recordMetricEvent(event)
    }

    private fun languageTag(): String = ShopKitProvider.getService(Localization::class.java).currentApplicationLocale.toLanguageTag()

    private fun obtainApplicationInformation(): ApplicationInformation = ShopKitProvider.getService(ApplicationInformation::class.java)

    private fun addDataToEvent(
        event: MinervaWrapperMetricEvent,
        metricName: String,
        metricDataType: MetricDataType,
        metricValue: MetricValue
    ) {
        // A value is added only when the declared type matches the value's class; for example, a
        // LONG key given a MetricValue.String is logged and dropped.
        if (metricDataType == MetricDataType.LONG && metricValue is MetricValue.Long) {
            event.addLong(metricName, metricValue.value)
        } else if (metricDataType == MetricDataType.STRING && metricValue is MetricValue.String) {
            // A string longer than 512 characters is cut to its first 512.
            event.addString(metricName, metricValue.value.take(512))
        } else {
            Log.w(
                tag,
                "Metric($metricName) data type ($metricDataType) and value type (${metricValue::class.java.simpleName}) does not match or string value is empty!"
            )
        }
    }
}
