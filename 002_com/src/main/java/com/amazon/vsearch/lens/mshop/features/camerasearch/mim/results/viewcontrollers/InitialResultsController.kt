package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.viewcontrollers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.service.ShopKitProvider
import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ErrorKind
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIMInitialResultsScreenParams
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ResultsViewState
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.SearchBarState

/**
 * Results view controller used after the initial product search from the MIM camera request is
 * completed.
 */
internal class InitialResultsController(
    initialState: MIMInitialResultsScreenParams?,
    lensManager: LensManager?
) : ResultsViewController {

    companion object {
        private const val TAG = "InitialResultsController"

        /**
         * Create the [SearchBarState] from the initial screen params provided.
         * @param initialParams the initial screen params to reference when creating the state.
         * @param lensManager the lensManager to use to determine if the image is available in
         * secure storage.
         * @return the created [SearchBarState]
         */
        fun createSearchBarState(
            initialParams: MIMInitialResultsScreenParams?,
            lensManager: LensManager?
        ): SearchBarState {
            // Null params give an inert bar with no query ID, no pill, no reformulation and
            // isPostMIMSRP false, so nothing in the bar can act on a missing query.
            return if (initialParams == null) {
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
                val showImagePill = shouldShowImagePill(initialParams, lensManager)
                // The image pill and the keyword text never appear together. When the stored image
                // can be shown, the keywords are dropped. Otherwise blank keywords become null
                // rather than an empty string.
                val searchTextToUse = if (showImagePill) {
                    // Do not use search text from the initial params if the
                    // image is available and the pill will be displayed.
                    null
                } else {
                    // Fallback to showing the search keywords
                    initialParams.searchKeywords.takeIf { !it.isNullOrBlank() }
                }

                // This runs the pill checks and the secure-storage lookup a second time, so
                // reformulation is only allowed when the pill would also be shown.
                val reformulationFlowAllowed =
                    this.shouldAllowMIMReformulationFlow(initialParams, lensManager)

                SearchBarState(
                    vsQueryID = initialParams.vsQueryID,
                    decryptionKey = initialParams.decryptionKey,
                    searchText = searchTextToUse,
                    fseSessionID = initialParams.originalFSEID,
                    isPostMIMSRP = true,
                    isReformulationFlowAllowed = reformulationFlowAllowed,
                    shouldShowImagePill = showImagePill
                )
            }
        }

        /**
         * All four checks must pass: a non-empty ASIN list, a non-blank decryption key, a non-null
         * lens manager, and the image for vsQueryID present in secure storage. Each failed check
         * logs its reason and returns false.
         */
        private fun shouldShowImagePill(
            initialParams: MIMInitialResultsScreenParams,
            lensManager: LensManager?
        ): Boolean {
            if (initialParams.asins.isNullOrEmpty()) {
                // Initial params do not have an ASIN list
                DebugUtil.Log.d(TAG, "shouldShowImagePill : ASIN list was null or empty")
                return false
            }

            val decryptionKey = initialParams.decryptionKey
            if (decryptionKey.isNullOrBlank()) {
                // Initial params do not have the decryption key needed to access the image
                DebugUtil.Log.d(TAG, "shouldShowImagePill : decryptionKey was null or blank")
                return false
            }

            if (lensManager == null) {
                // Lens Manager is null
                DebugUtil.Log.d(TAG, "shouldShowImagePill : lensManager was null")
                return false
            }

            // Throws IllegalStateException when vsQueryID is null even though ASINs and a key are
            // present. Nothing here catches it, so it escapes createSearchBarState and the
            // constructor.
            val vsQueryID = checkNotNull(initialParams.vsQueryID)

            return if (lensManager.obtainImageSecureStorage().isImageAvailable(
                    vsQueryID
                )
            ) {
                true
            } else {
                DebugUtil.Log.d(
                    TAG,
                    "shouldShowImagePill : image for $vsQueryID is not available"
                )
                false
            }
        }

        /**
         * Check if MIM may offer the reformulation flow for the initial results.
         */
        private fun shouldAllowMIMReformulationFlow(
            initialParams: MIMInitialResultsScreenParams,
            lensManager: LensManager?
        ): Boolean {
            val weblabService = ShopKitProvider.getService(
                WeblabService::class.java
            )

            // Gating weblab for the MIM reformulation flow
            val treatment = weblabService.getTreatmentWithTrigger(
                "VSAR_CS_GATE_MMS_ANDROID_612539",
                "C"
            )

            // Only treatment "T1" of the gating weblab lets the flow continue. Any other treatment
            // returns false before secure storage is touched.
            if (treatment != "T1") {
                DebugUtil.Log.d(
                    TAG,
                    "shouldAllowMIMReformulationFlow : gating weblab VSAR_CS_GATE_MMS_ANDROID " +
                            "was not set to T1"
                )
                return false
            }

            // We can show an image pill if we have all the required fields and if the image is
            // in secure storage
            val shouldShowImagePill = shouldShowImagePill(
                initialParams,
                lensManager
            )

            // Reformulation resends the stored encrypted image, so it needs the same key, query ID
            // and stored image that the pill needs.
            if (!shouldShowImagePill) {
                DebugUtil.Log.d(
                    TAG, "shouldAllowMIMReformulationFlow : shouldShowImagePill returned false"
                )
                return false
            }

            // Ignore reformulation for barcodes - all other use cases are allowed.

            val winningMetricAlias = initialParams.winningMetricAlias

            // A missing alias blocks reformulation as well as a barcode alias. The match is a
            // case-insensitive substring, so "QR_Barcode" is rejected. The measurement weblab is
            // only queried once every other check has passed.
            if (winningMetricAlias.isNullOrBlank() ||
                winningMetricAlias.lowercase().contains("barcode")
            ) {
                DebugUtil.Log.d(
                    TAG, "shouldAllowMIMReformulationFlow :  winningMetricAlias : " +
                            "${initialParams.winningMetricAlias} was the reason"
                )
                return false
            } else if (ShopKitProvider.getService(WeblabService::class.java).getTreatmentWithTrigger(
                    "VSAR_CS_MEAS_MMS_ANDROID_608785",
                    "C"
                ) != "T1"
            ) {
                DebugUtil.Log.d(
                    TAG,
                    "experiment weblab VSAR_CS_MEAS_MMS_ANDROID was not set to T1"
                )
                return false
            }

            return true
        }

        /**
         * Create the results view state using the initial screen params provided.
         * @param initialParams the initial screen params to reference when creating the state.
         * @return the created [ResultsViewState]
         */
        fun createResultsViewState(initialParams: MIMInitialResultsScreenParams?): ResultsViewState {
            // An error is returned only when both ASINs and keywords are missing. Either one alone
            // is enough for Success, so asinList may be null or empty there.
            if (initialParams == null) {
                return ResultsViewState.Error(ErrorKind.InvalidInitialState)
            } else if (initialParams.asins.isNullOrEmpty() &&
                initialParams.searchKeywords.isNullOrBlank()
            ) {
                return ResultsViewState.Error(ErrorKind.NoResults)
            }

            return ResultsViewState.Success(
                asinList = initialParams.asins,
                refMarker = initialParams.refMarker,
                decodedContentMessage = initialParams.searchKeywords,
                winningMetricAlias = initialParams.winningMetricAlias,
                userProvidedQueryID = initialParams.vsQueryID
            )
        }
    }

    /**
     * Search bar state used to create the UI for the search bar.
     */
    private val searchBarStateLiveData = MutableLiveData(
        createSearchBarState(initialState, lensManager)
    )

    /**
     * Results view state used to create the UI for the search results.
     */
    private val resultsViewStateLiveData = MutableLiveData(
        createResultsViewState(initialState)
    )

    /**
     * Get the LiveData result for the initial searchBarState
     */
    override fun searchBarState(): LiveData<SearchBarState> {
        return searchBarStateLiveData
    }

    /**
     * Get the LiveData result for the initial resultsViewState
     */
    override fun resultsViewState(): LiveData<ResultsViewState> {
        return resultsViewStateLiveData
    }
}
