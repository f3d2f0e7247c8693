/*
 * Collects image search settings through chained setters and turns them into one of two search
 * objects. Callers must set both callbacks and at least one service type before build, which
 * checks these inputs and picks or generates a session ID. A request with only STYLESNAP goes to
 * StylesnapImageSearchImpl, and any other mix goes to FlowImageSearchImpl, backed by a FlowManager
 * built from the mapped flow modules. Settings pile up in shared builder state across setter calls
 * until build reads them.
 */
package com.amazon.vsearch.lens.core.internal.search.image

import com.amazon.vsearch.lens.api.error.LensError
import com.amazon.vsearch.lens.api.imagesearch.ImageSearch
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchBuilder
import com.amazon.vsearch.lens.api.internal.NetworkManager
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.api.search.SearchServiceType
import com.amazon.vsearch.lens.core.internal.search.LensInternalsProvider
import com.amazon.vsearch.lens.flow.FlowManager
import com.amazon.vsearch.lens.flow.FlowManagerBuilder
import com.amazon.vsearch.lens.flow.FlowModules
import com.amazon.vsearch.lens.utils.FixedSessionIDHolder
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder

import java.util.UUID
import java.util.concurrent.ExecutorService

class ImageSearchBuilderImpl(
    private val lensInternalsProvider: LensInternalsProvider
) : ImageSearchBuilder {
    /**
     * Stays null unless useSessionID is called, and build then falls back to a random UUID.
     */
    private var sessionIDHolder: SearchSessionIDHolder? = null
    private var shouldCacheImage: Boolean = false
    /**
     * The default is 10000 ms (10 seconds), and only the flow-based search receives it.
     */
    private var timeoutInMillis: Long = 10000L

    private var resultCallback: ((lensResult: LensResult) -> Unit)? = null
    private var errorCallback: ((error: LensError) -> Unit)? = null
    /**
     * May hold duplicates; build and createFlowManagerForPhotoSearch both apply distinct before
     * use.
     */
    private val includedImageSearchServices = mutableListOf<SearchServiceType>()

    /**
     * putAll overwrites values under the same key, so the latest call wins; build hands this same
     * map object to either implementation.
     */
    internal val additionalBodyParams: MutableMap<String, Any> = mutableMapOf()

    override fun useImageSearchServices(
            vararg services: SearchServiceType
    ): ImageSearchBuilder {
        // Appends rather than replaces, so repeated calls add up: VSEARCH and then STYLESNAP makes
        // build fail.
        includedImageSearchServices.addAll(services)
        return this
    }

    override fun resultCallback(callback: (lensResult: LensResult) -> Unit): ImageSearchBuilderImpl {
        this.resultCallback = callback
        return this
    }

    override fun errorCallback(callback: (error: LensError) -> Unit): ImageSearchBuilderImpl {
        this.errorCallback = callback
        return this
    }

    override fun additionalBodyParams(params: Map<String, Any>): ImageSearchBuilderImpl {
        additionalBodyParams.putAll(params)
        return this
    }

    override fun timeout(timeoutInMillis: Long): ImageSearchBuilderImpl {
        this.timeoutInMillis = timeoutInMillis
        return this
    }

    override fun useSessionID(sessionID: String): ImageSearchBuilderImpl {
        // Every later build from this builder reuses this fixed ID.
        this.sessionIDHolder = FixedSessionIDHolder(sessionID)
        return this
    }

    override fun shouldCacheImage(shouldCacheImage: Boolean): ImageSearchBuilderImpl {
        this.shouldCacheImage = shouldCacheImage
        return this
    }

    /**
     * If STYLESNAP is among the services, the module mapping throws IllegalStateException, so
     * build only calls this on the non-STYLESNAP path.
     */
    fun createFlowManagerForPhotoSearch(
            networkManager: NetworkManager,
            backgroundExecutor: ExecutorService,
            additionalBodyParams: Map<String, Any>,
            searchSessionIDHolder: SearchSessionIDHolder
        ): FlowManager {
            // Each service maps to a module list, flattened and deduplicated; VSEARCH, BARCODE,
            // VSEARCH gives VISUAL_SEARCH_SERVICE, BARCODE_SEARCH_SERVICE.
            val flowModules: List<FlowModules> = includedImageSearchServices
                .flatMap(Companion::getEquivalentFlowModuleForSearchServiceType)
                .distinct()

            // Only the caching branch hands secure storage to the flow manager.
            return if (shouldCacheImage) {
                FlowManagerBuilder()
                    .backgroundExecutor(backgroundExecutor)
                    .networkManager(networkManager)
                    .additionalBodyParams(additionalBodyParams)
                    .includeFlowModules(flowModules)
                    .sessionIDHolder(searchSessionIDHolder)
                    .shouldCacheImagesSentToVSS(true)
                    .secureImageStorage(lensInternalsProvider.provideSecureStorage())
                    .build()
            } else {
                FlowManagerBuilder()
                    .backgroundExecutor(backgroundExecutor)
                    .networkManager(networkManager)
                    .additionalBodyParams(additionalBodyParams)
                    .includeFlowModules(flowModules)
                    .sessionIDHolder(searchSessionIDHolder)
                    .shouldCacheImagesSentToVSS(false)
                    .build()
            }
        }

    override fun build(): ImageSearch {
        // Fails with IllegalArgumentException before anything is created; the later !! operators
        // rely on these checks.
        requireNotNull(resultCallback) { "resultCallback cannot be null. Please provide all necessary params." }
        requireNotNull(errorCallback) { "errorCallback cannot be null. Please provide all necessary params." }

        val distinctIncludedSearchServices = includedImageSearchServices.distinct()
        require(distinctIncludedSearchServices.isNotEmpty()) { "includedImageSearchServices cannot be empty" }

        // A fresh UUID is drawn per build, so two searches built without useSessionID get
        // different session IDs.
        val searchSessionIDHolder =
            this.sessionIDHolder ?: FixedSessionIDHolder(UUID.randomUUID().toString())

        // STYLESNAP has no flow module, so it must stand alone; STYLESNAP listed twice still
        // passes because duplicates were removed.
        return if (distinctIncludedSearchServices.contains(SearchServiceType.STYLESNAP)) {
            require(distinctIncludedSearchServices.size == 1) {
                "cannot combine SearchServiceType.STYLESNAP with others"
            }

            // Neither timeoutInMillis nor shouldCacheImage reaches this implementation.
            StylesnapImageSearchImpl(
                networkManager = lensInternalsProvider.provideNetworkManager(),
                callbackExecutor = lensInternalsProvider.provideCallbackExecutor(),
                backgroundExecutor = lensInternalsProvider.provideBackgroundExecutor(),
                additionalBodyParams = additionalBodyParams,
                onResult = resultCallback!!,
                onErrorResult = errorCallback!!,
                context = lensInternalsProvider.provideContext(),
                searchSessionIDHolder = searchSessionIDHolder,
            )
        } else {
            // Secure storage is passed here whatever shouldCacheImage says, while the flow manager
            // gets it only when caching.
            FlowImageSearchImpl(
                lensInternalsProvider.provideBackgroundExecutor(),
                lensInternalsProvider.provideCallbackExecutor(),
                resultCallback!!,
                errorCallback!!,
                lensInternalsProvider.provideContext(),
                createFlowManagerForPhotoSearch(
                    lensInternalsProvider.provideNetworkManager(),
                    lensInternalsProvider.provideBackgroundExecutor(),
                    additionalBodyParams,
                    searchSessionIDHolder
                ),
                searchSessionIDHolder,
                timeoutInMillis,
                lensInternalsProvider.provideSecureStorage()
            )
        }
    }

    companion object {
        internal fun getEquivalentFlowModuleForSearchServiceType(
            serviceType: SearchServiceType
        ): List<FlowModules> {
            // The when is exhaustive over the enum, so a new SearchServiceType needs a branch here
            // before this compiles.
            return when (serviceType) {
                // Reaching this means a STYLESNAP service was sent down the flow path.
                SearchServiceType.STYLESNAP -> throw IllegalStateException("SearchServiceType.STYLESNAP does not have a supported flow module")
                SearchServiceType.VSEARCH -> listOf(FlowModules.VISUAL_SEARCH_SERVICE)
                SearchServiceType.BARCODE -> listOf(FlowModules.BARCODE_SEARCH_SERVICE)
                SearchServiceType.SMILECODE -> listOf(FlowModules.SMILE_CODE_SERVICE)
                SearchServiceType.DATAMATRIX -> listOf(FlowModules.DATA_MATRIX)
                SearchServiceType.QRCODE -> listOf(FlowModules.QR_CODE)
                SearchServiceType.BARCODE_RAW -> listOf(FlowModules.BARCODE_RAW)
                SearchServiceType.SMILECODE_RAW -> listOf(FlowModules.SMILE_CODE_RAW)
            }
        }
    }
}
