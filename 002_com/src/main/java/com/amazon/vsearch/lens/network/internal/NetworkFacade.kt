/*
 * Builds four Retrofit-backed endpoints (StyleSnap, VLAD, product search and an S3 config
 * download), each with its own cache directory under the app cache, and exposes one method per
 * endpoint that sends its request asynchronously. Every request method merges the client's fixed
 * params with the per-call params and turns them into form-data parts through requestParamBase. It
 * then enqueues the Retrofit call and returns it wrapped in a NetworkModuleCall. Results arrive as
 * the full body text through success, or as an Error through catch. The three search clients are
 * built eagerly in init, while the config client is built lazily on the first downloadConfig call.
 */
package com.amazon.vsearch.lens.network.internal

import android.content.Context
import com.amazon.vsearch.lens.network.api.ProductSearchApi
import com.amazon.vsearch.lens.network.api.S3ConfigDownloadApi
import com.amazon.vsearch.lens.network.api.StyleSnapApi
import com.amazon.vsearch.lens.network.api.VladApi
import com.amazon.vsearch.lens.network.retrofit.NetworkClientConfig
import com.amazon.vsearch.lens.network.retrofit.RetrofitClient
import java.io.File
import java.util.concurrent.Executor
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Facade which hides the underlying complex network operations
 *
 */
internal class NetworkFacade(
    context: Context,
    styleSnapRequestParams: Map<String, String>,
    productSearchRequestParams: Map<String, String>,
    visualSearchBaseUrl: String,
    configBaseUrl: String,
    requestInterceptor: Interceptor?,
    private val executor: Executor,
    networkTimeout: Long = 10000L,
    cacheSize: Long = 10485760L
) {
    /**
     * Config responses get their own directory under context.cacheDir, as each client in this
     * class uses a distinct subdirectory name.
     */
    private val s3DownloadCacheLocation = File(context.cacheDir, CACHE_CONFIG)
    /**
     * The config client has no common params, so downloadConfig sends only the version it is
     * given.
     */
    private val s3DownloadRequestParams = mapOf<String, String>()

    /**
     * Wrapped in lazy so that no S3 config or client exists until downloadConfig first runs.
     * Kotlin's default lazy mode synchronizes that first initialization.
     */
    private val s3ConfigDownloadConfigLazy = lazy {
        NetworkClientConfig(
            url = configBaseUrl,
            commonRequestParams = s3DownloadRequestParams,
            cacheLocation = s3DownloadCacheLocation,
            cacheSize = cacheSize,
            networkTimeout = networkTimeout,
            apiType = S3ConfigDownloadApi::class.java
        )
    }
    private val s3ConfigDownloadConfig get() = s3ConfigDownloadConfigLazy.value

    /**
     * Reading s3ConfigDownloadConfig forces the config lazy first, so both are created together on
     * first access. The cast matches the apiType set in that config.
     */
    private val s3ConfigDownloadApiLazy = lazy {
        val s3ConfigDownloadConfig = s3ConfigDownloadConfig
        RetrofitClient(
            s3ConfigDownloadConfig,
            requestInterceptor,
            executor
        ).apiInterface as S3ConfigDownloadApi
    }
    private val s3ConfigDownloadApi get() = s3ConfigDownloadApiLazy.value

    /**
     * styleSnapInfo for style snap clients
     */
    internal val styleSnapConfig: NetworkClientConfig<StyleSnapApi>
    private val styleSnapApi: StyleSnapApi

    /**
     * vladInfo for VLAD clients
     */
    private var vladConfig: NetworkClientConfig<VladApi>
    private var vladApi: VladApi

    /**
     * ProductSearch config info clients
     */
    private val productSearchConfig: NetworkClientConfig<ProductSearchApi>
    private val productSearchApi: ProductSearchApi

    /**
     * All three search clients share visualSearchBaseUrl, cacheSize, networkTimeout, the
     * interceptor and the executor. They differ only in cache directory, common params and API
     * type.
     */
    init {
        //stylesnap network initialization
        val styleSnapCacheLocation = File(context.cacheDir, CACHE_STYLESNAP)
        styleSnapConfig = NetworkClientConfig(
            url = visualSearchBaseUrl,
            commonRequestParams = styleSnapRequestParams,
            cacheLocation = styleSnapCacheLocation,
            cacheSize = cacheSize,
            networkTimeout = networkTimeout,
            apiType = StyleSnapApi::class.java
        )
        styleSnapApi = RetrofitClient(
            networkClientConfig = styleSnapConfig,
            requestInterceptor = requestInterceptor,
            executor = executor
        ).apiInterface as StyleSnapApi


        //vlad network initialization
        val vladCacheLocation = File(context.cacheDir, CACHE_VLAD)
        // Unlike styleSnapRequestParams and productSearchRequestParams, VLAD gets an empty common
        // map, so its requests carry only what the caller of trigger passes.
        vladConfig = NetworkClientConfig(
            url = visualSearchBaseUrl,
            commonRequestParams = emptyMap(),
            cacheLocation = vladCacheLocation,
            cacheSize = cacheSize,
            networkTimeout = networkTimeout,
            apiType = VladApi::class.java
        )
        vladApi = RetrofitClient(
            networkClientConfig = vladConfig,
            requestInterceptor = requestInterceptor,
            executor = executor
        ).apiInterface as VladApi

        //Product Search network initialization
        val productSearchCacheLocation = File(context.cacheDir, CACHE_PRODUCT_SEARCH)
        productSearchConfig = NetworkClientConfig(
            url = visualSearchBaseUrl,
            commonRequestParams = productSearchRequestParams,
            cacheLocation = productSearchCacheLocation,
            cacheSize = cacheSize,
            networkTimeout = networkTimeout,
            apiType = ProductSearchApi::class.java
        )
        productSearchApi = RetrofitClient(
            networkClientConfig = productSearchConfig,
            requestInterceptor = requestInterceptor,
            executor = executor
        ).apiInterface as ProductSearchApi

    }

    /**
     * Performs StyleSnap search
     * @param success called with the response body
     * @param catch  provides the encountered error
     * @param styleSnapCallParams the additional param which will be specific to that request
     */
    fun styleSnapSearch(
        success: (String) -> Unit,
        `catch`: (error: Error) -> Unit,
        styleSnapCallParams: Map<String, String>
    ): NetworkModuleCall {
        // Common and per-call params are merged with Map plus, where the right side wins on
        // duplicate keys: common {lang=en} plus call {lang=de} sends lang=de. Creating the Call
        // sends nothing yet.
        val styleSnapCall = styleSnapApi.startSearch(
            requestParamBase(styleSnapConfig.commonRequestParams + styleSnapCallParams)
        )

        // enqueue is issued from a task run on executor rather than on the caller's thread. The
        // NetworkModuleCall wraps the same Call object, so it can be returned before that task
        // runs.
        executor.execute {
            styleSnapCall.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>, response: Response<ResponseBody?>
                ) {
                    val body = response.body()
                    // Non-2xx codes and a 2xx response with a null body both go to catch, so a 404
                    // yields an Error with message response code: 404. On success body.string()
                    // reads the whole body into memory before success is called.
                    if (response.isSuccessful && body != null) {
                        success(body.string())
                    } else {
                        `catch`(Error("response code: ${response.code()}"))
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    // Failures of a call that was cancelled are dropped, so a cancelled request
                    // reaches neither callback.
                    if (!call.isCanceled) {
                        `catch`(Error(t))
                    }
                }
            })
        }

        return NetworkModuleCall(styleSnapCall)
    }

    /**
     * Performs StyleSnap search given image data
     * @param success called with the response body
     * @param catch  provides the encountered error
     * @param styleSnapCallParams the additional param which will be specific to that request
     * @param imageBytes byte array of the image data
     */
    fun styleSnapSearch(
        success: (String) -> Unit,
        `catch`: (error: Error) -> Unit,
        styleSnapCallParams: Map<String, String>,
        imageBytes: ByteArray
    ): NetworkModuleCall {

        // The image becomes one multipart part named by KEY_SEARCH_SOURCE with an empty filename
        // and an image/jpeg body. The bytes are sent as given, with no format check here.
        val data =
            MultipartBody.Part.createFormData(
                KEY_SEARCH_SOURCE, "",
                imageBytes.toRequestBody(imageMediaType)
            )

        // This overload passes the image part along with the form params, so it uses the
        // two-argument startSearch.
        val styleSnapCall = styleSnapApi.startSearch(
            requestParamBase(styleSnapConfig.commonRequestParams + styleSnapCallParams), data
        )

        executor.execute {
            styleSnapCall.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>, response: Response<ResponseBody?>
                ) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success(body.string())
                    } else {
                        `catch`(Error("response code: ${response.code()}"))
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    if (!call.isCanceled) {
                        `catch`(Error(t))
                    }
                }
            })
        }

        return NetworkModuleCall(styleSnapCall)
    }

    /**
     * Performs trigger to VLAD
     * @param success called with the response body
     * @param catch  provides the encountered error
     * @param vladCallParams the additional param which will be specific to that request
     */
    fun trigger(
        success: (String) -> Unit,
        `catch`: (error: Error) -> Unit,
        vladCallParams: Map<String, String>
    ): NetworkModuleCall {

        // Same merge as the searches, but with VLAD's empty common map the call params go through
        // unchanged.
        val triggerVladCall = vladApi.trigger(
            requestParamBase(vladConfig.commonRequestParams + vladCallParams)
        )

        // Unlike the search methods, this enqueues directly on the calling thread instead of
        // through executor. The callback rules are the same.
        triggerVladCall.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    success(body.string())
                } else {
                    `catch`(Error("response code: ${response.code()}"))
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                if (!call.isCanceled) {
                    `catch`(Error(t))
                }
            }
        })

        return NetworkModuleCall(triggerVladCall)
    }

    /**
     * Performs ProductSearch Call
     * @param success called with the response body
     * @param catch  provides the encountered error
     * @param productSearchCallParams the additional param which will be specific to that request
     * @param imageBytes byte array of the image data
     */
    fun startProductSearch(
        success: (String) -> Unit,
        `catch`: (error: Error) -> Unit,
        productSearchCallParams: Map<String, String>,
        imageBytes: ByteArray
    ): NetworkModuleCall {

        val data = MultipartBody.Part.createFormData(
            KEY_SEARCH_SOURCE, "",
            imageBytes.toRequestBody(imageMediaType)
        )

        // Same flow as the image StyleSnap search, but with productSearchConfig's common params
        // and productSearchApi.
        val productSearchCall = productSearchApi.startSearch(
            requestParamBase(productSearchConfig.commonRequestParams + productSearchCallParams),
            data
        )

        executor.execute {
            productSearchCall.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>, response: Response<ResponseBody?>
                ) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        success(body.string())
                    } else {
                        `catch`(Error("response code: ${response.code()}"))
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    if (!call.isCanceled) {
                        `catch`(Error(t))
                    }
                }
            })
        }

        return NetworkModuleCall(productSearchCall)
    }

    /**
     * Downloads the config from S3
     * @param success  called with the config content
     * @param catch provides the encountered error
     */
    fun downloadConfig(
        success: (String) -> Unit,
        `catch`: (error: Error) -> Unit,
        version: String
    ): NetworkModuleCall {
        // Touching s3ConfigDownloadApi here is what first builds the lazy config and client.
        // version is passed straight to getConfig and is not checked here.
        val config = s3ConfigDownloadApi.getConfig(version)

        // Like trigger, this is enqueued on the calling thread, with the same success, error and
        // cancel handling as the other methods.
        config.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    success(body.string())
                } else {
                    `catch`(Error("response code: ${response.code()}"))
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                if (!call.isCanceled) {
                    `catch`(Error(t))
                }
            }
        })

        return NetworkModuleCall(config)
    }

    /**
     * Creates the request param base
     * @param params request params which will used to send as form data
     */
    internal fun requestParamBase(params: Map<String, String>): HashMap<String, RequestBody> {
        // Each value is wrapped as a RequestBody with the multipart/form-data media type under the
        // same key. An empty map gives an empty HashMap, so a request with no form fields is still
        // built.
        val request = HashMap<String, RequestBody>()
        for (key in params.keys) {
            val value = params.getValue(key)
            val body = value.toRequestBody(dataMediaType)
            request[key] = body
        }
        return request
    }

    companion object {
        /**
         * Each cache directory name is resolved under context.cacheDir. The names differ, so no
         * two clients share a directory.
         */
        private const val CACHE_CONFIG = "vsearch_lens_network_cache_config"
        private const val CACHE_PREFIX = "vsearch_lens_network_cache"
        private const val CACHE_STYLESNAP = "vsearch_lens_network_cache_stylesnap"
        private const val CACHE_VLAD = "vsearch_lens_network_cache_vlad"
        private const val CACHE_PRODUCT_SEARCH = "vsearch_lens_network_cache_cache_product_search"

        /**
         * Form field name for the image part in both image uploads.
         */
        private const val KEY_SEARCH_SOURCE = "file"

        /**
         * Media types are built once here and reused by every request.
         */
        private val imageMediaType = "image/jpeg".toMediaType()
        private val dataMediaType = "multipart/form-data".toMediaType()
    }
}
