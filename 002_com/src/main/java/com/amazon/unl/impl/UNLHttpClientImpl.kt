/*
 * Sends UNL requests through one lazily built OkHttp client in three asynchronous forms: a plain
 * call, a streamed call and a download. Each method counts the request, turns the UNL request into
 * an OkHttp request, enqueues it and returns a UNLCallImpl built from the OkHttp call at once,
 * before any result arrives. The OkHttp callbacks count success or failure and log failure details
 * via MetricsHelper. They then hand the outcome to the caller's callback, to a
 * StreamingResponseHandler or to a DownloadResponseHandler. One MetricsRecorder is shared by these
 * counts and by the event listener that records per-call latencies.
 */
package com.amazon.unl.impl

import com.amazon.mobile.error.log.AppErrorLogHandler
import com.amazon.unl.UNLCall
import com.amazon.unl.UNLCallback
import com.amazon.unl.UNLConfiguration
import com.amazon.unl.UNLHttpClient
import com.amazon.unl.UNLStreamingCallback
import com.amazon.unl.download.DownloadRequest
import com.amazon.unl.download.DownloadResponseHandler
import com.amazon.unl.download.UNLDownloadCallback
import com.amazon.unl.http.Request
import com.amazon.unl.metrics.Metric
import com.amazon.unl.metrics.MetricsCallEventListener
import com.amazon.unl.metrics.MetricsHelper
import com.amazon.unl.metrics.MetricsRecorder
import com.amazon.unl.metrics.error.ErrorLogHandler
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CookieJar
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * [UNLHttpClient] implementation backed by the okhttp3 library
 *
 */
internal class UNLHttpClientImpl(
    override val configuration: UNLConfiguration
): UNLHttpClient {

    private var _client: OkHttpClient? = null
    private val recorder = MetricsRecorder.create()
    // 3 is the Nexus mask
    private val errorLogHandler = ErrorLogHandler.create(AppErrorLogHandler().set(3))
    /**
     * A single listener instance serves every call made by the client, which is why it keeps its
     * per-call state in a concurrent map.
     */
    private val metricsCallEventListener by lazy { MetricsCallEventListener(recorder) }

    /**
     * Built on first use by any of the three request methods, so timeouts and interceptors are
     * read from configuration only once.
     */
    private val client: OkHttpClient by lazy {
        // Starts from _client's settings and dispatcher when it is set, otherwise from a fresh
        // builder and Dispatcher.
        val clientBuilder: OkHttpClient.Builder =
            _client?.newBuilder() ?: OkHttpClient.Builder()

        // The timeouts below are in milliseconds, and socketTimeout bounds both reads and writes.
        val okHttpDispatcher: Dispatcher = _client?.dispatcher ?: Dispatcher()
        //Applying the configurations and disabling cookies
        clientBuilder
            .cookieJar(CookieJar.NO_COOKIES)
            .dispatcher(okHttpDispatcher)
            .connectTimeout(configuration.connectionTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(configuration.socketTimeout.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(configuration.socketTimeout.toLong(), TimeUnit.MILLISECONDS)
            .eventListener(metricsCallEventListener)

        //Adding the InterceptorAdapter instance at first part of clientBuilder's interceptors list
        if (configuration.interceptors.isNotEmpty()) {
            // Dropping any earlier adapter first keeps exactly one InterceptorAdapter in the list,
            // even if the starting builder already carried one.
            clientBuilder.interceptors().removeIf { it is InterceptorAdapter}
            // Putting it first means the configured interceptors see each request before any other
            // application interceptor does.
            clientBuilder.interceptors().add(0, InterceptorAdapter(configuration.interceptors))
        }

        clientBuilder.build()
    }

    /**
     * The result arrives later on an OkHttp dispatcher thread, and each request ends in exactly
     * one of callback.onFailure or callback.onResponse.
     */
    override fun execute(httpRequest: Request, callback: UNLCallback): UNLCall {
        recorder.recordCount(Metric.TotalRequest)
        val okHttpRequest = OkHttpRequestAdapter.createOkHttpRequest(httpRequest)
        val call = client.newCall(okHttpRequest)
        call.enqueue(object : Callback {
            //Invoked if there is a networking errors
            override fun onFailure(call: Call, e: IOException) {
                recorder.recordCount(Metric.FailedRequest)
                MetricsHelper.recordErrorMetrics(recorder, errorLogHandler, "execute", call, e)
                callback.onFailure(e)
            }

            //Invoked if there is successful http response.
            override fun onResponse(call: Call, response: Response) {
                // OkHttp reaches onResponse for any HTTP status, so error statuses such as 404 are
                // counted as successful too; the tag holds the negotiated protocol.
                recorder.recordCount(Metric.SuccessfulRequest, mapOf("httpProtocol" to MetricsHelper.getHttpProtocolName(response.protocol)))
                val httpResponse: com.amazon.unl.http.Response
                // A conversion error goes to callback.onFailure, and the return keeps onResponse
                // from also being called; the success count above stays recorded.
                try {
                    httpResponse = OkHttpResponseAdapter.convertOkHttpResponse(httpRequest, response)
                } catch (ex: Exception) {
                    callback.onFailure(ex)
                    return
                }
                callback.onResponse(httpResponse)
            }
        })
        return UNLCallImpl(call)
    }

    override fun executeAndStream(httpRequest: Request, callback: UNLStreamingCallback): UNLCall {
        recorder.recordCount(Metric.TotalRequest)
        // The streamed copy both builds the OkHttp request and goes to the handler below, so both
        // see the STREAMED attribute.
        val streamedRequest = makeStreamedRequest(httpRequest)
        val okHttpRequest = OkHttpRequestAdapter.createOkHttpRequest(streamedRequest)
        val call = client.newCall(okHttpRequest)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) { // Called if there is a networking issue
                recorder.recordCount(Metric.FailedRequest)
                MetricsHelper.recordErrorMetrics(recorder, errorLogHandler, "executeAndStream", call, e)
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) { // Called if there is a successful HTTP response.
                recorder.recordCount(Metric.SuccessfulRequest, mapOf("httpProtocol" to MetricsHelper.getHttpProtocolName(response.protocol)))
                val httpResponseHandler = StreamingResponseHandler(streamedRequest, callback)
                httpResponseHandler.handleResponse(response)
            }
        })
        return UNLCallImpl(call)
    }

    /** The same request, marked as sent to be streamed. */
    private fun makeStreamedRequest(request: Request): Request =
        request.newBuilder().setAttribute(Request.Builder.STREAMED, true).build()

    override fun download(downloadRequest: DownloadRequest, callback: UNLDownloadCallback): UNLCall {
        recorder.recordCount(Metric.TotalRequest)
        // Only the inner request goes over the network, while the whole DownloadRequest is given
        // to the response handler.
        val okHttpRequest = OkHttpRequestAdapter
            .createOkHttpRequest(downloadRequest.request)
        val call = client.newCall(okHttpRequest)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {  // Invoked if there is a networking issue
                recorder.recordCount(Metric.FailedRequest)
                MetricsHelper.recordErrorMetrics(recorder, errorLogHandler, "download", call, e)
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) { // Called if there is a successful HTTP response
                recorder.recordCount(Metric.SuccessfulRequest, mapOf("httpProtocol" to MetricsHelper.getHttpProtocolName(response.protocol)))
                val downloadResponseHandler = DownloadResponseHandler(downloadRequest, callback)
                downloadResponseHandler.handleResponse(response)
            }
        })
        return UNLCallImpl(call)
    }
}
