package com.amazon.unl.metrics

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.amazon.core.services.context.ContextService
import com.amazon.platform.service.ShopKitProvider
import com.amazon.unl.metrics.error.ErrorLogHandler
import com.amazon.unl.metrics.error.UNLNetworkError
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.Protocol

/**
 * What the network metrics say of the device's connection, and the recording of failed calls.
 */
internal object MetricsHelper {

    private const val PRODUCER_ID = "unl"

    private val context: Context?
        get() = try {
            ShopKitProvider.getService(ContextService::class.java).appContext
        } catch (e: Exception) {
            null
        }

    /** The active network's type name, such as "WIFI" or "MOBILE"; empty without a connection. */
    @Suppress("DEPRECATION")
    val rawNetworkTypeName: String
        get() = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.activeNetworkInfo?.typeName ?: ""

    /** "wifi", "cellular", or "none" without a connection; another type's name in lower case. */
    val networkCategory: String
        get() = when (val type = rawNetworkTypeName.lowercase()) {
            "" -> "none"
            "mobile" -> "cellular"
            else -> type
        }

    /** The mobile carrier's name; empty when the device has none. */
    val networkProvider: String
        get() = (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    fun getHttpProtocolName(protocol: Protocol): String = protocol.toString()

    /**
     * Counts the failed call under the category of its exception and logs it as a network error.
     */
    fun recordErrorMetrics(
        recorder: MetricsRecorder,
        errorLogHandler: ErrorLogHandler,
        methodName: String,
        call: Call,
        exception: IOException
    ) {
        recorder.recordCount(errorCategory(call, exception))
        errorLogHandler.log(
            UNLNetworkError.Builder(PRODUCER_ID, "UNLHttpClient", methodName)
                .withErrorDescription(exception.message ?: "")
                .withExceptionClass(exception.javaClass.name)
                .withExceptionStack(exception.stackTraceToString())
                .build()
        )
    }

    private fun errorCategory(call: Call, exception: IOException): Metric = when {
        call.isCanceled() -> Metric.ErrorCancelled
        exception is UnknownHostException -> Metric.ErrorDNS
        exception is SSLException -> Metric.ErrorSSL
        exception is SocketTimeoutException || exception is InterruptedIOException -> Metric.ErrorTimeout
        exception is ConnectException -> Metric.ErrorConnection
        else -> Metric.ErrorOthers
    }
}
