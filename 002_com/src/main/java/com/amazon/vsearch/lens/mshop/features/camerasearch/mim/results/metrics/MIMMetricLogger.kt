/*
 * Reports search-results metric events for one results screen, forwarding each to the shared
 * SearchResultsMetrics singleton with the current mode, the image source for some events, and a
 * map of session identifiers. An instance is normally built by createMIMMetricLoggerFromBundle,
 * which reads the session ids from Bundle keys in MIMConstants and reads mode and image source
 * from ModesMetricsWrapper. The session map is built once, at construction. Methods that take a
 * uiMode add it only to a per-call copy, so the shared map never changes. Most methods also write
 * a debug log line with the map they sent.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.metrics

import android.os.Bundle
import com.amazon.mShop.util.DebugUtil
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIM_A9VS_MODE_SESSION_ID
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIM_A9VS_NAV_SESSION_ID
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIM_A9VS_SESSION_ID
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIM_ORIGINAL_FSE_ID
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIM_ORIGINAL_QUERY_ID
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper
import com.amazon.vsearch.lens.mshop.metrics.SearchResultsMetrics

class MIMMetricLogger(
    private val originalQueryID: String?,
    private val fseID: String?,
    private val a9vsSessionID: String?,
    private val a9vsNavSessionID: String?,
    private val a9vsModeSessionID: String?,
    private val currentImageSource: String?,
    private val currentMode: String?
) {
    // Only session data points that carry a value are reported
    private val sessionDataPoints = mapOf(
        SESSION_ID_KEY to a9vsSessionID,
        NAV_SESSION_ID_KEY to a9vsNavSessionID,
        FSEID_KEY to fseID,
        MODE_SESSION_ID_KEY to a9vsModeSessionID
    ).filterValues { !it.isNullOrBlank() }

    companion object {
        // Constants for session data point keys
        const val SESSION_ID_KEY = "mshop_A9VSSessionId"
        const val NAV_SESSION_ID_KEY = "mshop_A9VSNavSessionId"
        const val FSEID_KEY = "mshop_fseId"
        const val MODE_SESSION_ID_KEY = "mshop_A9VSModeSessionId"

        const val UI_MODE_KEY = "mshop_uiMode"

        const val REFORMULATION_UI_MODE = "product_search_reformulation"
        const val UI_MODE = "product_search"

        private const val TAG = "MIMMetricLogger"

        @JvmStatic
        fun createMIMMetricLoggerFromBundle(bundle: Bundle?): MIMMetricLogger? {
            // A missing bundle gives no logger at all rather than one with all-null ids, so
            // callers must handle a null result.
            if (bundle == null) {
                return null
            }
            val originalQueryID = bundle.getString(MIM_ORIGINAL_QUERY_ID)
            val originalFseID = bundle.getString(MIM_ORIGINAL_FSE_ID)
            val a9vsNavSessionID = bundle.getString(MIM_A9VS_NAV_SESSION_ID)
            val a9vsModeSessionID = bundle.getString(MIM_A9VS_MODE_SESSION_ID)
            val a9vsSessionID = bundle.getString(MIM_A9VS_SESSION_ID)
            // Mode and image source are captured once, here, so events logged later report the
            // values current at creation, not at log time.
            val currentMode = ModesMetricsWrapper.getsCurrentModeMetricsKey()
            val currentImageSource = ModesMetricsWrapper.getCurrentImageSource()
            return MIMMetricLogger(
                originalQueryID = originalQueryID,
                fseID = originalFseID,
                a9vsSessionID = a9vsSessionID,
                a9vsNavSessionID = a9vsNavSessionID,
                a9vsModeSessionID = a9vsModeSessionID,
                currentImageSource = currentImageSource,
                currentMode = currentMode
            )
        }
    }

    /**
     * The query id is supplied per call, because the deleted pill belongs to a specific query
     * rather than to the logger's session.
     */
    fun logImagePillDeleted(queryID: String) {
        SearchResultsMetrics.getInstance().logSRImagePillDeleted(
            queryID,
            currentImageSource,
            currentMode,
            sessionDataPoints
        )
        DebugUtil.Log.d(TAG, "logImagePillDeleted: $sessionDataPoints")
    }

    fun logSRtextBoxEditedSubmit() {
        SearchResultsMetrics.getInstance().logSRtextBoxEditedSubmit(
            currentMode,
            sessionDataPoints
        )
        DebugUtil.Log.d(TAG, "logSRtextBoxEditedSubmit: $sessionDataPoints")
    }

    fun logSRimgTextBoxShown(uiMode: String) {
        // The `+` builds a new map, and the local name shadows the property, so the stored session
        // map is left untouched. If the session map holds {mshop_A9VSSessionId=s1} and uiMode is
        // "product_search", the event gets {mshop_A9VSSessionId=s1, mshop_uiMode=product_search}.
        val sessionDataPoints = sessionDataPoints + mapOf(UI_MODE_KEY to uiMode)
        SearchResultsMetrics.getInstance().logSRimgTextBoxShown(
            currentMode,
            sessionDataPoints
        )
        DebugUtil.Log.d(TAG, "logSRimgTextBoxShown: $sessionDataPoints")
    }

    fun logSRtextBoxShown(uiMode: String) {
        val sessionDataPoints = sessionDataPoints + mapOf(UI_MODE_KEY to uiMode)
        SearchResultsMetrics.getInstance().logSRtextBoxShown(
            currentMode,
            sessionDataPoints
        )
        DebugUtil.Log.d(TAG, "logSRtextBoxShown: $sessionDataPoints")
    }

    fun logSRReformulationStarted() {
        SearchResultsMetrics.getInstance().logSRReformulationStarted(currentImageSource, currentMode, sessionDataPoints)
        DebugUtil.Log.d(TAG, "logSRReformulationStarted: $sessionDataPoints")
    }

    /**
     * errorDetail defaults to an empty string but may also be passed as null explicitly. queryID
     * may be null here, unlike in the other query-based events.
     */
    fun logModeProcessErrorDisplayed(errorDetail: String? = "", queryID: String?, uiMode: String) {
        val sessionDataPoints = sessionDataPoints + mapOf(UI_MODE_KEY to uiMode)
        SearchResultsMetrics.getInstance().logSRProcessErrorDisplayed(
            queryID,
            errorDetail,
            currentMode,
            sessionDataPoints
        )
    }

    /**
     * Unlike the text-box events, uiMode is passed as its own argument here instead of being
     * merged into the session map.
     */
    fun logResultsDisplayed(queryID: String, uiMode: String, winningMetricAlias: String) {
        SearchResultsMetrics.getInstance().logSRResultsDisplayed(
            winningMetricAlias,
            queryID,
            uiMode,
            currentImageSource,
            currentMode,
            sessionDataPoints
        )
        DebugUtil.Log.d(TAG, "logResultsDisplayed: $sessionDataPoints")
    }
}
