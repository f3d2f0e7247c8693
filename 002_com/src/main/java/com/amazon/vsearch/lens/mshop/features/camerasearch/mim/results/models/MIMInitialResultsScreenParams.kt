/*
 * Carries the arguments for opening the initial results screen and converts them to and from a
 * Bundle using the MIMConstants keys. toBundle writes every field. fromBundle reads them back, and
 * yields null unless the query id, FSE id and winning metric alias are all present and non-blank;
 * the optional fields get defaults.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

import android.os.Bundle
import java.util.ArrayList

/**
 * Data Class holding arguments that need to be passed to the MIM screen
 */
data class MIMInitialResultsScreenParams(
    val asins: List<String>?,
    val refMarker: String,
    val searchKeywords: String?,
    val winningMetricAlias: String,
    val originalFSEID: String,
    val vsQueryID: String,
    val decryptionKey: String?
) {
    // Bundle holding these params
    fun toBundle(): Bundle {
        return Bundle().apply {
            putString(MIM_ORIGINAL_TEXT_KEYWORD, searchKeywords)
            putString(MIM_ORIGINAL_QUERY_ID, vsQueryID)
            putString(MIM_ORIGINAL_QUERY_DECRYPTION_KEY, decryptionKey)
            putString(MIM_ORIGINAL_FSE_ID, originalFSEID)
            putString(MIM_ORIGINAL_REF_MARKER, refMarker)
            putString(MIM_ORIGINAL_WINNING_METRIC_ALIAS, winningMetricAlias)
            // A null asins list is stored as an empty ArrayList, so a bundle made here always
            // holds a list under MIM_ASINS.
            putStringArrayList(MIM_ASINS, ArrayList(asins ?: listOf()))
        }
    }

    companion object {
        /**
         * Create this data class using bundle provided from elsewhere
         */
        fun fromBundle(bundle: Bundle): MIMInitialResultsScreenParams? {
            val vsQueryID = bundle.getString(MIM_ORIGINAL_QUERY_ID)
            val originalFSEID = bundle.getString(MIM_ORIGINAL_FSE_ID)
            val winningMetricAlias = bundle.getString(MIM_ORIGINAL_WINNING_METRIC_ALIAS)

            // Blank counts as missing: a bundle whose FSE id is "  " produces null, just as one
            // without the key does.
            if (vsQueryID.isNullOrBlank() || originalFSEID.isNullOrBlank() || winningMetricAlias.isNullOrBlank()) return null

            // refMarker falls back to "" and asins to an empty list. decryptionKey and
            // searchKeywords stay null when absent, so the decryption key is optional here.
            return MIMInitialResultsScreenParams(
                vsQueryID = vsQueryID,
                decryptionKey = bundle.getString(MIM_ORIGINAL_QUERY_DECRYPTION_KEY),
                originalFSEID = originalFSEID,
                winningMetricAlias = winningMetricAlias,
                asins = bundle.getStringArrayList(MIM_ASINS) ?: emptyList(),
                refMarker = bundle.getString(MIM_ORIGINAL_REF_MARKER) ?: "",
                searchKeywords = bundle.getString(MIM_ORIGINAL_TEXT_KEYWORD)
            )
        }
    }
}
