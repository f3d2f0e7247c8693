/*
 * Collects camera search options through chained setters and turns them into a CameraSearchImpl in
 * build(). build() requires an event listener and drops STYLESNAP. It then requires at least one
 * search service or an extra frame processor. The chosen services become flow modules run by a
 * single FlowManager, wrapped in an FSEFrameProcessor that joins any extra processor in the set
 * handed to the camera search. The same session ID holder goes to both the FlowManager and the
 * CameraSearchImpl, and the provider supplies the executors, network manager, secure storage and
 * camera manager.
 */
package com.amazon.vsearch.lens.core.internal.search.camera

import androidx.lifecycle.LifecycleOwner

import com.amazon.vsearch.lens.api.camerasearch.CameraSearch
import com.amazon.vsearch.lens.api.camerasearch.CameraSearchBuilder
import com.amazon.vsearch.lens.api.camerasearch.CameraSearchEventListener
import com.amazon.vsearch.lens.api.camerasearch.FrameProcessor
import com.amazon.vsearch.lens.api.internal.NetworkManager
import com.amazon.vsearch.lens.api.search.SearchServiceType
import com.amazon.vsearch.lens.flow.FlowManager
import com.amazon.vsearch.lens.flow.FlowManagerBuilder
import com.amazon.vsearch.lens.flow.FlowModules
import com.amazon.vsearch.lens.flow.internal.FSEConfig
import com.amazon.vsearch.lens.utils.logWarning
import com.amazon.vsearch.lens.utils.ResettableSessionIDHolder
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder
import com.amazon.vsearch.lens.utils.SecureImageStorage

import java.util.concurrent.ExecutorService

/**
 * CameraSearch builder implementation.
 */
internal class CameraSearchBuilderImpl(
    private val cameraSearchInternalsProvider: CameraSearchInternalsProvider
) : CameraSearchBuilder {

    /**
     * Stays null until eventListener() is called, and build() throws IllegalArgumentException if
     * it is still null.
     */
    private var cameraSearchEventListener: CameraSearchEventListener? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var additionalFrameProcessor: FrameProcessor? = null
    /**
     * Each additionalBodyParams call merges into this map, and a later value replaces an earlier
     * one for the same key.
     */
    private var additionalBodyParams: HashMap<String, String> = HashMap()
    /**
     * Defaults to 60,000 ms, one minute, unless timeout() is called.
     */
    private var timeoutInMillis: Long = 60_000L
    private var shouldShowInterestPoints: Boolean = false
    /**
     * Created once per builder, so every CameraSearch built from this builder shares the same
     * holder.
     */
    private val sessionIDHolder: SearchSessionIDHolder = ResettableSessionIDHolder()
    /**
     * May hold duplicates; these are removed by distinct() once the services are mapped to flow
     * modules.
     */
    private var includedCameraSearchServices: ArrayList<SearchServiceType> = arrayListOf()

    override fun useSearchServices(vararg services: SearchServiceType): CameraSearchBuilder {
        // Appends rather than replaces, so useSearchServices(BARCODE) followed by
        // useSearchServices(QRCODE) keeps both.
        services.forEach { includedCameraSearchServices.add(it) }
        return this
    }

    override fun shouldShowInterestPoints(shouldShowInterestPoints: Boolean): CameraSearchBuilderImpl {
        this.shouldShowInterestPoints = shouldShowInterestPoints
        return this
    }

    override fun bindToLifecycle(owner: LifecycleOwner): CameraSearchBuilder {
        this.lifecycleOwner = owner
        return this
    }

    override fun timeout(timeoutInMillis: Long): CameraSearchBuilderImpl {
        this.timeoutInMillis = timeoutInMillis
        return this
    }

    override fun eventListener(cameraSearchEventListener: CameraSearchEventListener): CameraSearchBuilderImpl {
        this.cameraSearchEventListener = cameraSearchEventListener
        return this
    }

    override fun useAdditionalFrameProcessor(frameProcessor: FrameProcessor): CameraSearchBuilderImpl {
        this.additionalFrameProcessor = frameProcessor
        return this
    }

    override fun additionalBodyParams(params: Map<String, String>): CameraSearchBuilderImpl {
        this.additionalBodyParams.putAll(params)
        return this
    }

    override fun build(): CameraSearch {
        // Read into a local so that the null check in require and the later add both see one
        // value, which a mutable property would not allow as a smart cast.
        val additionalFrameProcessor = this.additionalFrameProcessor

        val cameraSearchEventListener =
            requireNotNull(this.cameraSearchEventListener) {
                "cameraSearchEventListener cannot be null. " +
                    "Please provide all necessary params."
            }

        // STYLESNAP is dropped with a warning instead of failing. The builder's own list is
        // changed, so if STYLESNAP was the only service and no frame processor was given, the
        // require below throws.
        if (this.includedCameraSearchServices.contains(SearchServiceType.STYLESNAP)) {
            logWarning("CameraSearch service does not support STYLESNAP service type")
            this.includedCameraSearchServices.removeAll { it == SearchServiceType.STYLESNAP }
        }

        require(this.includedCameraSearchServices.isNotEmpty() || additionalFrameProcessor != null) {
            "must include at least one camera search service " +
                "or pass an instance of FrameProcessor"
        }

        // A set, so one processor instance is added only once; mutableSetOf keeps insertion order,
        // which puts the flow-manager processor ahead of the extra one.
        val frameProcessors = mutableSetOf<FrameProcessor>()

        // The network manager and secure storage are requested from the provider only when at
        // least one service remains.
        if (this.includedCameraSearchServices.isNotEmpty()) {
            val flowManager = createFlowManagerForCameraSearch(
                includedCameraSearchServices,
                cameraSearchInternalsProvider.provideNetworkManager(),
                cameraSearchInternalsProvider.provideBackgroundExecutor(),
                this.additionalBodyParams,
                FSEConfig(shouldShowInterestPoints = shouldShowInterestPoints),
                this.sessionIDHolder,
                cameraSearchInternalsProvider.provideSecureStorage()
            )
            val flowManagerFrameProcessor = FSEFrameProcessor(flowManager)
            frameProcessors.add(flowManagerFrameProcessor)
        }

        additionalFrameProcessor?.let {
            frameProcessors.add(it)
        }

        // lifecycleOwner is null unless bindToLifecycle was called, so the camera search then
        // receives a null lifecycle.
        return CameraSearchImpl(
            cameraSearchInternalsProvider.provideBackgroundExecutor(),
            cameraSearchInternalsProvider.provideCallbackExecutor(),
            cameraSearchEventListener,
            cameraSearchInternalsProvider.provideCameraManager(),
            lifecycleOwner?.lifecycle,
            this.timeoutInMillis,
            this.sessionIDHolder,
            frameProcessors
        )
    }

    companion object {
        /**
         * Each service type maps to a one-element list of flow modules. STYLESNAP throws here, and
         * build() avoids that by filtering it out first.
         */
        internal fun getEquivalentFlowModuleForCameraSearchServiceType(
            serviceType: SearchServiceType
        ): List<FlowModules> {
            return when (serviceType) {
                SearchServiceType.STYLESNAP ->
                    throw IllegalStateException(
                        "SearchServiceType.STYLESNAP is not supported for camera search"
                    )
                SearchServiceType.VSEARCH -> listOf(FlowModules.VISUAL_SEARCH_SERVICE)
                SearchServiceType.BARCODE -> listOf(FlowModules.BARCODE_SEARCH_SERVICE)
                SearchServiceType.SMILECODE -> listOf(FlowModules.SMILE_CODE_SERVICE)
                SearchServiceType.DATAMATRIX -> listOf(FlowModules.DATA_MATRIX)
                SearchServiceType.QRCODE -> listOf(FlowModules.QR_CODE)
                SearchServiceType.BARCODE_RAW -> listOf(FlowModules.BARCODE_RAW)
                SearchServiceType.SMILECODE_RAW -> listOf(FlowModules.SMILE_CODE_RAW)
            }
        }

        internal fun createFlowManagerForCameraSearch(
            services: List<SearchServiceType>,
            networkManager: NetworkManager,
            backgroundExecutor: ExecutorService,
            extraBodyParams: Map<String, String>,
            config: FSEConfig,
            sessionIDHolder: SearchSessionIDHolder,
            secureImageStorage: SecureImageStorage
        ): FlowManager {
            // For example, [BARCODE, QRCODE, BARCODE] maps to [BARCODE_SEARCH_SERVICE, QR_CODE,
            // BARCODE_SEARCH_SERVICE], and distinct() leaves two modules in first-seen order.
            val extractedServices = services
                .flatMap {
                    getEquivalentFlowModuleForCameraSearchServiceType(it)
                }.distinct()
            // shouldCacheImagesSentToVSS is always true for camera search, with the provider's
            // secure storage passed alongside it.
            return FlowManagerBuilder()
                .backgroundExecutor(backgroundExecutor)
                .networkManager(networkManager)
                .includeFlowModules(extractedServices)
                .additionalBodyParams(
                    extraBodyParams
                )
                .useConfig(config)
                .sessionIDHolder(sessionIDHolder)
                .shouldCacheImagesSentToVSS(true)
                .secureImageStorage(secureImageStorage)
                .build()
        }
    }
}
