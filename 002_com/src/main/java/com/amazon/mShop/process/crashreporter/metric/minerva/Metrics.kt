/*
 * Defines the only schema that crash reporter metrics are recorded with. It holds the beta and
 * prod identifiers that the recorder picks between, and three keys: one LONG and two STRING.
 */
package com.amazon.mShop.process.crashreporter.metric.minerva

import com.amazon.mShop.process.crashreporter.metric.minerva.MetricDataType.LONG
import com.amazon.mShop.process.crashreporter.metric.minerva.MetricDataType.STRING

object Metrics {
    @JvmField
    val CRASH_REPORTER_METRIC_SCHEMA =
        MetricSchema(
            betaIDs = SchemaIdentifier("890w2w22", "9a1x/2/03330400"),
            prodIDs = SchemaIdentifier("890w2w22", "nbxs/2/04330400"),
            metricList =
                listOf(
                    MetricKey("background_process_has_crashed", LONG),
                    MetricKey("crash_message", STRING),
                    MetricKey("crash_stacktrace", STRING)
                )
        )
}
