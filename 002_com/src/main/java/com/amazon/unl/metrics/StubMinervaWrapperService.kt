package com.amazon.unl.metrics

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys
import com.amazon.mShop.minerva.api.MinervaWrapperService
import java.util.Date
import java.util.TimeZone

class StubMinervaWrapperService : MinervaWrapperService {

    class StubMinervaWrapperMetricEvent : MinervaWrapperMetricEvent {
        override fun addBoolean(key: String?, value: Boolean) {}

        override fun addDouble(key: String?, value: Double) {}

        override fun addLong(key: String?, value: Long) {}

        override fun addPredefined(predefinedKeys: MinervaWrapperPredefinedKeys?) {}

        override fun addString(key: String?, value: String?) {}

        override fun addTimestamp(key: String?, value: Date?) {}

        override fun addTimestamp(key: String?, value: Date?, zone: TimeZone?) {}
    }

    /**
     * Both overloads ignore their schema identifiers and option, and return a new empty event.
     */
    override fun createMetricEvent(
        schemaDatasetId: String?,
        schemaIdentifier: String?
    ): MinervaWrapperMetricEvent {
        return StubMinervaWrapperMetricEvent()
    }

    override fun createMetricEvent(
        schemaDatasetId: String?,
        schemaIdentifier: String?,
        option: Int
    ): MinervaWrapperMetricEvent {
        return StubMinervaWrapperMetricEvent()
    }

    /**
     * Nothing is stored or sent, so events recorded through the stub are dropped.
     */
    override fun recordMetricEvent(metricEvent: MinervaWrapperMetricEvent?) {

    }
}
