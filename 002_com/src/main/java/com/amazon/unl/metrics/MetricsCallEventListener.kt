/*
 * Records, for each OkHttp call, how long after the call started each network phase was reached,
 * from DNS lookup through connecting, sending the request and reading the response. callStart
 * stores a start time. Each later event subtracts it from the current time and passes the
 * difference to the MetricsRecorder. callEnd or callFailed removes the entry, and events for a
 * call with no stored start time are ignored.
 */
package com.amazon.unl.metrics

import android.os.SystemClock
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request

internal class MetricsCallEventListener(private val metricsRecorder: MetricsRecorder): EventListener() {

    // Start time of each running call, keyed by the call's hash code
    private val callStartTimes = ConcurrentHashMap<Int, Long>()

    /**
     * elapsedRealtime is monotonic and keeps counting through device sleep, so differences are not
     * disturbed by wall-clock changes.
     */
    private val now: Long
        get() = SystemClock.elapsedRealtime()

    private fun startTime(call: Call): Long? {
        // Null when callStart was not seen for this call or its entry is already removed, and
        // every latency method then skips recording.
        return callStartTimes[call.hashCode()]
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        callStartTimes[call.hashCode()] = now
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        startTime(call)?.let {
            // Example: callStart at 1000 ms and response headers starting at 1250 ms record 250 ms
            // for ResponseFirstByte.
            metricsRecorder.recordLatency(Metric.ResponseFirstByte, now - it)
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.ResponseEnd, now - it)
        }
    }

    /**
     * With a body, both requestHeadersEnd and requestBodyEnd fire, and recording in only one of
     * them keeps RequestEnd to one sample per request.
     */
    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        startTime(call)?.let {
            if (request.body == null) {
                // Only record this metric if there's no request body.
                metricsRecorder.recordLatency(Metric.RequestEnd, now - it)
            }
            // Otherwise requestBodyEnd records it.
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.RequestEnd, now - it)
        }
    }

    /**
     * DNS and connect checkpoints are offsets from call start, not phase durations; for example,
     * DNSEnd minus DNSStart gives the lookup time.
     */
    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.DNSStart, now - it)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.DNSEnd, now - it)
        }
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        super.connectStart(call, inetSocketAddress, proxy)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.ConnectStart, now - it)
        }
    }

    /**
     * Reached only for TLS connections.
     */
    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.SecureConnectStart, now - it)
        }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.SecureConnectEnd, now - it)
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        startTime(call)?.let {
            metricsRecorder.recordLatency(Metric.ConnectEnd, now - it)
        }
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        // Removing the entry stops the map from growing with finished calls, and later events for
        // this call record nothing.
        callStartTimes.remove(call.hashCode())
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        // Failed calls are removed here as well, because callEnd is not called for them.
        callStartTimes.remove(call.hashCode())
    }
}
