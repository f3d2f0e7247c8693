/*
 * Makes sure the lip landmark detection model file is in the app cache directory, and downloads it
 * only when no file of that name is there. downloadAndSaveMLModel checks the cache first.
 * Otherwise it builds a Retrofit/RxJava Single that fetches the file and logs start and outcome
 * metrics. Every download failure becomes a ModelDownloadResult with a false status, and the
 * result is passed through compose to MLModelSaveHelper.
 */
package com.a9.fez.vtolipstick.tracking

import android.content.Context
import com.a9.fez.ARLog
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.schedulers.Schedulers
import com.a9.fez.vtolipstick.datalayer.FileDownloaderService
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

open class LipDetectionMLModelDownloadHelper(
    private val metricLogger : ARViewMetrics,
    private val context: Context,
) {

    /**
     * The OkHttp call timeout is 60 seconds, while downloadMLModel applies its own 58-second Rx
     * timeout, so the Rx timeout normally fires first.
     */
    private var retrofit: Retrofit = Retrofit.Builder()
        .client(OkHttpClient.Builder()
            .callTimeout(AVAILABILITY_CHECK_TIMEOUT, TimeUnit.SECONDS)
            .build())
        .baseUrl("https://ml-models.example/mars/arview/android/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private var fileDownloaderService: FileDownloaderService = retrofit.create(
        FileDownloaderService::class.java
    )


    open fun downloadAndSaveMLModel(asin:String): Single<Boolean> {
        // A cache hit completes with true at once, with no network call and no metric logging.
        return if (modelExistsInCache(LIP_LANDMARK_DETECTION_MODEL_FILE_NAME, context)) {
            ARLog.d(TAG, "Cached ML model exists. No download required")
            Single.just(true)
        } else {
            val modelDownload = downloadMLModel(LIP_LANDMARK_DETECTION_MODEL_FILE_NAME, asin)
            val saveMLModel = MLModelSaveHelper(context.cacheDir.absolutePath, LIP_LANDMARK_DETECTION_MODEL_FILE_NAME)
            modelDownload.compose(saveMLModel)
        }
    }

    private fun downloadMLModel(fileName: String, asin: String): Single<ModelDownloadResult> {

        // Failures from the request, the 58-second timeout or the thrown IOException all reach
        // doOnError, which sits before onErrorReturnItem. They are logged as "failure" and then
        // replaced by ModelDownloadResult(null, false), so the returned Single does not signal an
        // error.
        return fileDownloaderService.download(fileName)
            .subscribeOn(Schedulers.IO())
            .timeout(DOWNLOAD_TIMEOUT,java.util.concurrent.TimeUnit.SECONDS, Schedulers.COMPUTATION())
            .map { responseBody ->
                if(responseBody.isSuccessful) {
                    // Only a successful HTTP response yields a stream, and its bytes are not read
                    // here.
                    ModelDownloadResult(responseBody.body().byteStream(),true)
                } else  {
                    ARLog.e(TAG, "Download ML model failed ")
                    throw IOException("Downloading ML model failed")
                }
            }
            .doOnSubscribe({
                metricLogger.logViewerLipSegmentationMLDownloadStartWithTimers(asin)
                ARLog.d(TAG, "Download ML model Started ")
            })
            .doOnSuccess{
                metricLogger.logViewerLipSegmentationMLDownloadCompleteWithTimers(asin, "success")
                ARLog.d(TAG, "Download ML model Success ")
            }
            .doOnError({
                metricLogger.logViewerLipSegmentationMLDownloadCompleteWithTimers(asin, "failure")
                ARLog.e(TAG, "Download ML model Failed ")
            })
            .onErrorReturnItem(ModelDownloadResult(null,false))
    }

    private fun modelExistsInCache(fileName:String, context: Context): Boolean {
        val cacheFolder = File(context.cacheDir.absolutePath)
        if(cacheFolder.exists()) {
            // Matches by exact file name in the top level of the cache directory only; the file's
            // size and content are not checked.
            cacheFolder.listFiles().forEach {
                if(fileName == it.name)
                    return true
            }
        }
        return false
    }

    /**
     * status is true only with the stream from a successful response; the error fallback pairs
     * false with a null stream.
     */
    data class ModelDownloadResult(val inputStream: InputStream?, val status: Boolean)

    companion object {
        private const val TAG: String = "LipDetectionMLModelDownloadHelper"
        private const val LIP_LANDMARK_DETECTION_MODEL_FILE_NAME = "lip_landmark_detection.tflite"
        private const val AVAILABILITY_CHECK_TIMEOUT = 60L
        private const val DOWNLOAD_TIMEOUT = 58L
    }
}
