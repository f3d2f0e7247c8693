/*
 * Receives MDCS topic data, turns its payload into cache-busting requests through
 * SsnapCacheBustingRequestFactory, and dispatches them by topic id. For topic 1007, each request
 * runs its suspending coHandle on a shared background coroutine scope. For topic 1008, only the
 * first request's handle runs, synchronously on the caller's thread. The metrics helper is
 * injected in the init block, so it is set before any callback uses it.
 */
package com.amazon.mobile.ssnap.cachebusting

import com.amazon.mShop.mdcs.api.MDCSClient
import com.amazon.mShop.mdcs.model.ClientTopicData
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent
import com.amazon.mobile.ssnap.metrics.SsnapMetricName
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper
import com.amazon.platform.util.Log

import javax.inject.Inject

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A MDCS client container application can use to process the MDCSClientTopicData
 * See [MDCSClient] for details.
 */
class SsnapCacheBustingClient : MDCSClient {

    @Inject
    lateinit var mMetricsHelper: SsnapMetricsHelper

    /**
     * SupervisorJob keeps one failing request coroutine from cancelling its siblings in this
     * scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName(
        SsnapCacheBustingClient::class.simpleName ?: ""))

    init {
        SsnapComponentProvider.create().component.inject(this)
    }

    /**
     * If handled return true; otherwise, return false.
     */
    override fun onTopicData(data: ClientTopicData?): Boolean {
        Log.w(SsnapCacheBustingClient::class.simpleName,
            "[SSNAPCacheBusting]: MDCSClientTopicData.payload = ${data?.payload}")
        // Null data or a null payload returns false before any counter metric is logged.
        if (data == null || data.payload == null) {
            Log.w(SsnapCacheBustingClient::class.simpleName,
                "[SSNAPCacheBusting]: handle topic data failed for empty data")
            return false
        }

        // Metadata for metrics
        val topicRequestBatchMetaData = "${data.topicId}-${data.topicRequestId}"
        // The counter is tagged with topicId-topicRequestId, e.g. topic 1007 with request id 42
        // gives "1007-42".
        mMetricsHelper.logCounter(
            SsnapMetricEvent(SsnapMetricName.SSNAP_CB_ONTOPICDATA, topicRequestBatchMetaData)
        )

        val requests = SsnapCacheBustingRequestFactory.requestsFromTopicData(data)
        // A null or empty set counts as a parse error and is reported as unhandled. This covers
        // unknown topic ids and any payload the factory rejects.
        if (requests == null || requests.isEmpty()) {
            mMetricsHelper.logCounter(
                SsnapMetricEvent(SsnapMetricName.SSNAP_CB_PARSE_ERROR, topicRequestBatchMetaData)
            )
            return false
        }

        when (data.topicId) {
            1007 -> handleFeatureLevelCacheBusting(requests)
            // Only the first element is handled; for topic 1008 the factory builds a set with
            // exactly one request.
            1008 -> requests.first().handle()
            else -> {
                // do nothing
            }
        }

        // Returns true once parsing succeeds, without waiting for any launched 1007 coroutine to
        // finish.
        return true
    }

    private fun handleFeatureLevelCacheBusting(requests: Set<SsnapCacheBustingRequest>) {
        // Launches one coroutine per request without awaiting them, so requests run concurrently
        // on Dispatchers.Default in no fixed order.
        requests.asSequence().forEach { request ->
            coroutineScope.launch {
                request.coHandle()
            }
        }
    }

    /**
     * This method is called after client connected to server.
     */
    override fun onConnected() {
        Log.i(
            SsnapCacheBustingClient::class.simpleName,
            "[SSNAPCacheBusting]: MDCS client connected to server"
        )
    }

    /**
     * This method is called when client encountered an error.
     */
    override fun onError() {
        Log.w(
            SsnapCacheBustingClient::class.simpleName,
            "[SSNAPCacheBusting]: MDCS client received an error from server"
        )
    }
}
