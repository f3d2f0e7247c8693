/*
 * Downloads a 3D model over HTTP through a Retrofit service and passes the response body through
 * ASINModelExtractor to get a Single of bytes. The init block builds one OkHttp client with a disk
 * cache in the app cache directory, a whole-call timeout and a network interceptor that rewrites
 * cache headers. Start and end metrics fire when the download is subscribed to and when it
 * succeeds or fails.
 */
package com.a9.fez.vtolipstick.datalayer

import android.content.Context
import com.a9.fez.ARLog
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.schedulers.Schedulers
import io.reactivex.Single
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class ASIN3DModelDownloadHelper(private val metricLogger: ARViewMetrics, context: Context) {
    companion object {
        /**
         * Disk cache limit: 20 * 1024 * 1024 = 20,971,520 bytes.
         */
        private const val cacheSize = (20 * 1024 * 1024).toLong()
        private const val BASE_URL = "https://models.cdn.example/images/"
        private const val  CACHE_DIR = "3d_model_cache"
        private const val TIMEOUT_SECS =60L
        private const val TAG = "ASIN3DModelDownloadHelper"

    }


    private var retrofit: Retrofit
    private var fileDownloaderService: FileDownloaderService

    private fun downloadASINModel(url: String ,asin : String): Single<ResponseBody> {
        // The map turns a non-2xx response into an IOException, so the Single fails and doOnError
        // logs "Failure".
        return fileDownloaderService.download(url)
            .subscribeOn(Schedulers.IO())
            .map { if (it.isSuccessful) it.body() else throw IOException("Downloading 3d model failed") }
            .doOnSubscribe{ metricLogger.logViewerASINDownloadStartedWithTimers(asin);ARLog.d(TAG,"$asin Download Started ")}
            .doOnSuccess { metricLogger.logViewerASINDownloadEndedWithTimers("Success", asin);ARLog.d(TAG,"$asin Download Success ") }
            .doOnError { metricLogger.logViewerASINDownloadEndedWithTimers("Failure", asin);ARLog.d(TAG,"$asin Download Failed ") }
    }

    /**
     * Nothing runs until subscribed; the request itself runs on the IO scheduler set in
     * downloadASINModel.
     */
    fun downloadAndExtract3DModel(url: String, asin : String): Single<ByteArray> {
        return downloadASINModel(url,asin)
            .compose(ASINModelExtractor(metricLogger, asin))
    }

    init {

        // Both properties have no initializer, so they must be assigned here, and retrofit must be
        // built before the service is created.
        retrofit = Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .cache(Cache(File(context.cacheDir, 
                        CACHE_DIR), 
                        cacheSize
                    ))
                    .callTimeout(
                        TIMEOUT_SECS,
                        TimeUnit.SECONDS)
                    // Makes downloaded models cacheable when the server does not allow it
                    .addNetworkInterceptor { chain ->
                        val originalResponse = chain.proceed(chain.request());
                        val cacheControl = originalResponse.header("Cache-Control");
                        // This is a substring check. For example, a response with "no-cache" or
                        // with no header at all gets max-age=86400 (one day) and
                        // max-stale=31536000 (one year), so OkHttp stores it and can serve it from
                        // cache.
                        if (cacheControl == null || cacheControl.contains("no-store") || cacheControl.contains("no-cache") ||
                            cacheControl.contains("must-revalidate") || cacheControl.contains("max-age=-1"))
                            originalResponse.newBuilder()
                            .request(chain.request())
                            .header("Cache-Control",
                                "public, max-age=86400, max-stale=31536000")
                            .build();
                        else originalResponse
                    }
                    .build()
            )
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create())
            .build()
        fileDownloaderService = retrofit.create(FileDownloaderService::class.java)
    }
}
