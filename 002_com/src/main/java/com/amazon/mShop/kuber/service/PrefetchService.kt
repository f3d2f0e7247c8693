/*
 * Bound Android service that answers prefetch requests from other apps over a binder interface.
 * Each bind refreshes the prefetch configuration and returns a new stub. Each
 * getDetailsForInstruments call passes the request string to PrefetchProcessExecutor and returns
 * the result unchanged, wrapping the work in start and end counts, a duration metric and two Nexus
 * events. All events from one service instance share stitchingId, so the started and completed
 * events of a call can be matched.
 */
package com.amazon.mShop.kuber.service

import PrefetchAgreement.PrefetchAgreementInterface
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.amazon.mShop.kuber.config.PrefetchConfigurationManager
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.operation.prefetch.PrefetchProcessExecutor
import com.amazon.mShop.kuber.util.NexusUtil
import java.util.UUID

class PrefetchService : Service() {

    /**
     * Created once per service instance, so every event emitted during this instance's lifetime
     * carries the same id.
     */
    private val stitchingId = UUID.randomUUID().toString()

    companion object {
        private val TAG = PrefetchService::class.java.simpleName
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.i(TAG, "Service binded Successfully")
        PrefetchConfigurationManager.refreshPrefetchConfig()
        return PrefetchServiceImplementation(this)
    }

    /**
     * The metric name is the suffix followed by processDuration; the only caller passes
     * .totalProcessTime, which gives .totalProcessTimeprocessDuration.
     */
    private fun emitTimeMetric(startTime: Long, suffix: String) {
        MetricsHandler.logDuration(
            "TorriFenKuberLib",
            suffix + "processDuration",
            TAG,
            startTime
        )
    }

    /**
     * Builds the event without an intent, so its transaction query fields stay null. The calling
     * uid names the remote app here because this runs inside an incoming binder call.
     */
    private fun emitNexusEvent(
        operationName: String,
        action: String,
        responseStatus: String,
        responseCode: String,
        operationLatency: String
    ) {
        // Name of the calling package, recorded as the event's application source
        val packageName =
            this.packageManager.getNameForUid(Binder.getCallingUid())
        NexusUtil.publishNexusMetric(
            NexusUtil.getNexusEvent(
                null,
                "DEEP_INTENT",
                "PrefetchService",
                operationName,
                action,
                responseStatus,
                responseCode,
                stitchingId,
                packageName,
                operationLatency
            )
        )
    }

    inner class PrefetchServiceImplementation(private val prefetchServiceContext: Context) :
        PrefetchAgreementInterface.Stub() {

        override fun getDetailsForInstruments(prefetchRequest: String): String {
            val startTime = MetricsHandler.getCurrentTime()
            MetricsHandler.emitCount("UPI.prefetch.start")
            emitNexusEvent("PREFETCH", "OperationStarted", "unknown", "unknown", "unknown")
            // A new executor is built for each request; if it throws, the completed event and end
            // metrics are skipped and the exception leaves the call.
            val prefetchExecutor = PrefetchProcessExecutor(prefetchServiceContext)
            val prefetchExecutorResponse =
                prefetchExecutor.prefetchProcessExecutor(prefetchRequest)
            emitNexusEvent(
                "PREFETCH",
                "OperationCompleted",
                "Success",
                prefetchExecutorResponse,
                "unknown"
            )
            MetricsHandler.emitCount("UPI.prefetch.end")
            emitTimeMetric(startTime, ".totalProcessTime")
            return prefetchExecutorResponse
        }
    }
}
