/*
 * Holds the inputs for a reformulation query. Its companion builds one from a Bundle filled under
 * the MIMConstants keys.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

import android.os.Bundle

/**
 * Parameters required to execute a reformulation query
 */
data class MIMReformulationQueryParams(
    val vsQueryID: String,
    val decryptionKey: String,
    val reformulationTextInput: String,
    val fseSessionID: String
) {
    companion object {
        fun fromBundle(bundle: Bundle): MIMReformulationQueryParams? {
            val reformulationTextInput = bundle.getString(MIM_TEXT_KEYWORD)
            val vsQueryID = bundle.getString(MIM_ORIGINAL_QUERY_ID)
            val decryptionKey = bundle.getString(MIM_ORIGINAL_QUERY_DECRYPTION_KEY)
            val fseSessionID = bundle.getString(MIM_ORIGINAL_FSE_ID)

            // All four values must be non-blank, including the decryption key that the initial
            // screen params treat as optional. Any missing value yields null, and callers are not
            // told which one failed.
            if (reformulationTextInput.isNullOrBlank() ||
                vsQueryID.isNullOrBlank() ||
                fseSessionID.isNullOrBlank() ||
                decryptionKey.isNullOrBlank()
            ) {
                return null
            }
            return MIMReformulationQueryParams(
                vsQueryID = vsQueryID,
                decryptionKey = decryptionKey,
                reformulationTextInput = reformulationTextInput,
                fseSessionID = fseSessionID
            )
        }
    }
}
