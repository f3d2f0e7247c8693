/*
 * Unzips a downloaded response body and returns only the bytes of its metadata.tar entry, and is
 * used as an RxJava SingleTransformer. apply maps each emitted ResponseBody through
 * extractResponse. extractResponse reads every zip entry into memory and logs start and end timers
 * tagged with the ASIN. It fails with the original exception when the archive can't be read, or
 * with an IOException when metadata.tar is absent.
 */
package com.a9.fez.vtolipstick.datalayer

import com.a9.fez.ARLog
import com.a9.fez.helpers.ARViewMetrics

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

import okhttp3.ResponseBody

class ASINModelExtractor(
    private val metricLogger: ARViewMetrics,
    private val asin: String
) : SingleTransformer<ResponseBody, ByteArray> {

    /**
     * Reads entries until nextEntry returns null, and a later entry with a duplicate name
     * overwrites an earlier one. A failure end metric is logged on a read error or a missing
     * metadata.tar, and a success end metric otherwise.
     */
    fun extractResponse(byteStream: InputStream): ByteArray {
        ARLog.d(TAG, "Extraction Began")
        metricLogger.logViewerASINExtractionStartedWithTimers(asin)
        val responseMap = mutableMapOf<String, ByteArray>()
        // Closing the zip stream in the finally block also closes the wrapped body stream.
        val zipInputStream = ZipInputStream(BufferedInputStream(byteStream))

        try {
            while (true) {
                val zipEntry = zipInputStream.nextEntry ?: break
                // readBytes stops at the end of the current entry, because ZipInputStream reports
                // end of stream at each entry boundary.
                val byteArray = zipInputStream.readBytes()
                responseMap[zipEntry.name] = byteArray
            }
        } catch (e: Exception) {
            metricLogger.logViewerASINExtractionEndedWithTimers(METRIC_FAILURE, asin)
            ARLog.d(TAG, "Extraction Failed")
            // The exception is rethrown so that the Single built in apply emits it as its error.
            throw e
        } finally {
            zipInputStream.close()
        }

        if (!responseMap.containsKey("metadata.tar")) {
            metricLogger.logViewerASINExtractionEndedWithTimers(METRIC_FAILURE, asin)
            ARLog.d(TAG, "Extraction successful but metadata.tar wasn't there")
            throw IOException("Extraction successful but metadata.tar wasn't there")
        }
        metricLogger.logViewerASINExtractionEndedWithTimers(METRIC_SUCCESS, asin)
        // The !! can't fail, because the key was checked just above.
        return responseMap["metadata.tar"]!!
    }

    override fun apply(responseObservable: Single<ResponseBody>): SingleSource<ByteArray> {
        // Extraction runs on whichever scheduler the upstream emits on, and any exception thrown
        // here becomes the Single's error.
        return responseObservable.map { responseBody -> extractResponse(responseBody.byteStream())
    }
    }

    companion object {
        private const val TAG = "ASINModelExtractor"
        private const val METRIC_FAILURE = "Failure"
        private const val METRIC_SUCCESS = "Success"
    }
}
