package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.viewcontrollers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.a9.metrics.A9VSMetricsIngressHelper
import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.api.error.LensErrorCode
import com.amazon.vsearch.lens.api.imagesearch.ImageSearch
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchInput
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.api.result.ProductSearchResult
import com.amazon.vsearch.lens.api.search.SearchServiceType
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ErrorKind
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIMReformulationQueryParams
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ResultsViewState
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.SearchBarState

/**
 * Results view controller used to perform a reformulation query when a text input is provided by
 * the user.
 */
internal class ReformulationResultsViewController(
    private val lensManager: LensManager?,
    private val reformulationParams: MIMReformulationQueryParams?
) : ResultsViewController {

    companion object {
        private const val TAG = "ReformulationResultsViewController"
        private const val REFORMULATION_UI_MODE = "product_search_reformulation"
        private const val UI_MODE = "uiMode"
        private const val NON_ACCUMULATION_MODE = "nonAccumulationMode"
        private const val Q_METADATA = "query_metadata"
        private const val SEARCH_TEXT = "searchText"

        /**
         * Create the [SearchBarState] from the initial screen params provided.
         * @param params the reformulation query params to reference when creating the state.
         * @return the created [SearchBarState]
         */
        fun createSearchBarState(params: MIMReformulationQueryParams?): SearchBarState {
            // Null params give an inert bar with no query, no pill and no reformulation.
            return if (params == null) {
                // Params is null, so return an invalid search bar state
                SearchBarState(
                    vsQueryID = "",
                    decryptionKey = null,
                    searchText = null,
                    fseSessionID = "",
                    isPostMIMSRP = false,
                    isReformulationFlowAllowed = false,
                    shouldShowImagePill = false
                )
            } else {
                // Availability is not checked here, so the pill and reformulation are always on
                // for non-null params. The stored image is checked later in executeReformulation.
                SearchBarState(
                    vsQueryID = params.vsQueryID,
                    decryptionKey = params.decryptionKey,
                    searchText = params.reformulationTextInput,
                    fseSessionID = params.fseSessionID,
                    isPostMIMSRP = true,
                    isReformulationFlowAllowed = true,
                    shouldShowImagePill = true
                )
            }
        }
    }

    /**
     * The current ImageSearch object if one is created and has not yet been cleaned up.
     */
    private var activeImageSearch: ImageSearch? = null

    /**
     * Search bar state live data.
     */
    private val searchBarStateLiveData = MutableLiveData(
        createSearchBarState(reformulationParams)
    )

    /**
     * The LiveData to observe changes to the results view state for this re-formulation query.
     */
    private val resultsViewStateLiveData = MutableLiveData<ResultsViewState>()

    /**
     * Cleanup any pending resources that have not yet completed their work.
     */
    override fun cleanup() {
        // Only the most recent search is tracked. Nothing is cancelled if no search was started,
        // or if build or process threw before the assignment.
        activeImageSearch?.cancel()
    }

    /**
     * Get the LiveData result for the initial searchBarState
     */
    override fun searchBarState(): LiveData<SearchBarState> = searchBarStateLiveData

    /**
     * Get the LiveData result for the initial resultsViewState
     */
    override fun resultsViewState(): LiveData<ResultsViewState> = resultsViewStateLiveData

    /**
     * Execute the search for the provided input and present the result.
     * @param reformulationParams the reformulation query params to execute the search with.
     */
    fun executeReformulation(reformulationParams: MIMReformulationQueryParams) {
        // Failures are posted rather than thrown. postValue delivers on the main thread later, so
        // reading value right after this call still returns the previous state.
        if (lensManager == null) {
            // No lens manager available
            resultsViewStateLiveData.postValue(
                ResultsViewState.Error(ErrorKind.NoLensManager)
            )
            return
        }

        if (!lensManager.obtainImageSecureStorage().isImageAvailable(reformulationParams.vsQueryID)) {
            resultsViewStateLiveData.postValue(
                ResultsViewState.Error(ErrorKind.ImageAvailabilityError)
            )
            return
        }

        // Any Throwable from building or starting the search becomes InternalError, and
        // activeImageSearch keeps its previous value.
        try {
            // Use the lens manager to initiate the search
            val searchBuilder = lensManager.obtainImageSearchBuilder()
                .useImageSearchServices(SearchServiceType.VSEARCH)
                .useSessionID(reformulationParams.fseSessionID)
                .resultCallback { result -> presentResults(result) }
                .errorCallback { error ->
                    // TODO: Add feedback with the error code
                    val errorKind = if (error.errorCode == LensErrorCode.TIME_OUT) {
                        // Only TIME_OUT gets its own kind. Every other error code maps to
                        // InternalError.
                        ErrorKind.Timeout
                    } else {
                        ErrorKind.InternalError
                    }
                    resultsViewStateLiveData.postValue(ResultsViewState.Error(errorKind))
                }
                .additionalBodyParams(
                    mapOf(
                        Pair(NON_ACCUMULATION_MODE, "true"),
                        Pair(Q_METADATA, mapOf("photoUpload" to "true")),
                        Pair(UI_MODE, REFORMULATION_UI_MODE),
                        Pair(SEARCH_TEXT, reformulationParams.reformulationTextInput)
                    )
                )
                .timeout(8000)

            // The request carries non-accumulation mode, photoUpload query metadata, the
            // reformulation uiMode and the user's text, with a timeout of 8000.
            val imageSearch = searchBuilder.build()

            // The search query to process
            val searchInput = ImageSearchInput.VSEncryptedImage(
                imageQueryId = reformulationParams.vsQueryID,
                decryptionKey = reformulationParams.decryptionKey
            )

            // Invoke search
            imageSearch.process(searchInput)

            // Keep track of the ImageSearch object so it can be canceled
            activeImageSearch = imageSearch
        } catch (th: Throwable) {
            // TODO: Add some feedback about this error - could over signal?
            resultsViewStateLiveData.postValue(ResultsViewState.Error(ErrorKind.InternalError))
        }
    }

    private fun presentResults(result: LensResult) {
        // Every result type other than ProductSearchResult is reported as UnsupportedResults.
        if (result !is ProductSearchResult) {
            // Unsupported product type
            resultsViewStateLiveData.postValue(
                ResultsViewState.Error(ErrorKind.UnsupportedResults)
            )
            return
        }

        val decoratorResponse = result.decoratorResponse
        val asinList = decoratorResponse.asinList

        if (asinList.isNullOrEmpty()) {
            // This is not an error condition since the user could enter new search terms that do
            // not yield any results.
            resultsViewStateLiveData.postValue(
                ResultsViewState.Error(ErrorKind.NoResults)
            )
            return
        }

        // Continue setting up state for the results
        val queryID = result.queryID
        // A missing tag or alias becomes an empty string. An empty tag adds no suffix in
        // createOPSRefmarker.
        val refTag = decoratorResponse.winningRefTag ?: ""
        val winningMetricAlias = decoratorResponse.winningMetricAlias ?: ""
        val refMarker = createOPSRefmarker(refTag)

        // Present the reformulation results
        resultsViewStateLiveData.postValue(
            ResultsViewState.Success(
                asinList = asinList,
                refMarker = refMarker,
                decodedContentMessage = "",
                winningMetricAlias = winningMetricAlias,
                userProvidedQueryID = queryID
            )
        )
    }

    /**
     * Each part is appended with an underscore only if it is non-blank. For example, tag "abc"
     * with ingress source "xyz" gives "mshop_ap_am_fl_abc_xyz", and with both blank the result is
     * "mshop_ap_am_fl".
     */
    private fun createOPSRefmarker(refTag: String?): String {
        val sb = StringBuilder("mshop_ap_am_fl")

        if (!refTag.isNullOrBlank()) {
            sb.append("_").append(refTag)
        }

        val ingressSource = A9VSMetricsIngressHelper.getInstance().a9VSIngressSource
        if (!ingressSource.isNullOrBlank()) {
            sb.append("_").append(ingressSource)
        }

        return sb.toString()
    }

    override fun initSearch() {
        setupReformulationFlow()
    }

    /**
     * Perform the reformulation query if the params are valid.
     */
    private fun setupReformulationFlow() {
        // Null constructor params end in InvalidReformulationInput without any search being
        // started.
        reformulationParams ?: run {
            // Invalid input into the reformulation view controller
            resultsViewStateLiveData.postValue(
                ResultsViewState.Error(ErrorKind.InvalidReformulationInput)
            )
            return
        }

        // This stops initSearch from repeating a query that already succeeded. It reads value,
        // which does not yet include states still queued by postValue, so a Success that has not
        // been delivered is not seen here.
        if (resultsViewStateLiveData.value is ResultsViewState.Success) {
            // The viewcontroller is already configured for successful reformulation search
            return
        }

        // Set the Loading state
        resultsViewStateLiveData.postValue(ResultsViewState.Loading)

        // Initiate the search operation
        executeReformulation(reformulationParams)
    }
}
