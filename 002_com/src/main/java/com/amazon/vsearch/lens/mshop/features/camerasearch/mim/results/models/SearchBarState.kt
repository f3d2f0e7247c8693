/*
 * Holds the search bar's facts about the original query and packs them into a Bundle of
 * string-keyed extras for starting a new search entry.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

import android.os.Bundle

data class SearchBarState(
    val queryID: String,
    val decryptionKey: String?,
    val displayKeyword: String?,
    val originalFSEID: String,
    val shouldAllowTextReformulation: Boolean,
    val shouldAllowMIMReformulation: Boolean,
    val shouldShowImagePill: Boolean
) {
    /**
     * Returns a fresh Bundle on each call. Null displayKeyword or decryptionKey are stored as null
     * values under their keys, and the search-submit logging flag is always true.
     */
    public fun createSearchEntryParams(): Bundle = Bundle().apply {
        putString(
            "MIM_TEXT_KEYWORD",
            displayKeyword
        )
        putString("MIM_ORIGINAL_QUERY_ID", queryID)
        putString(
            "MIM_ORIGINAL_QUERY_DECRYPTION_KEY",
            decryptionKey
        )
        putString(
            "MIM_ORIGINAL_FSE_ID",
            originalFSEID
        )
        putBoolean(
            "MIM_SHOULD_LOG_SEARCH_SUBMIT",
            true
        )
    }
}
