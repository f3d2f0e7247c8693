package com.amazon.vsearch.util

import com.amazon.mShop.util.DebugUtil

/**
 * Util class to provide helpers for FindOnAmazon source attribution's
 */
class FindOnAmazonSourceAttributionUtil {

    companion object {

        const val FOA_SOURCE = "foa_source"
        // Character limit for the suffix of the source attribution.
        private const val FOA_SUFFIX_LIMIT = 5
        /**
         * Each match is deleted. Example: "Hello World" becomes "HllWrld", which is 7 characters,
         * so it is cut to "_HllWr". Digits and ':' are always kept.
         */
        private val refMarkerSuffixExtractionRegex = Regex("([^a-zA-Z\\d:]|[aeiouAEIOU\\s]+)")
        private val TAG = FindOnAmazonSourceAttributionUtil::class.java.simpleName

        /**
         * Utility function to extract the suffix from ref marker string. This function will remove
         * all the white spaces, special chars other than ':', and vowels. The remaining string is
         * cut to at most FOA_SUFFIX_LIMIT characters and prefixed with '_'.
         *
         * Example:
         *    r.a   e.i@o:u -> _r:
         *
         * @param attrString : attribution string to be processed.
         * @return processed string.
         */
        @JvmStatic
        fun getAttributionRefMarkerSuffix(attrString: String?): String {
            return try {
                // Null input returns "" directly, without reaching the catch block.
                if (attrString == null) return ""
                val processedAttrString = attrString.replace(refMarkerSuffixExtractionRegex, "")
                val suffix = when {
                    // If the processedAttrString is completely processed out or it is blank.
                    processedAttrString.isEmpty() ||
                        processedAttrString.isBlank() -> ""
                    // A string of exactly 5 characters is kept whole, for example "_abcde".
                    processedAttrString.length <= FOA_SUFFIX_LIMIT -> "_$processedAttrString"
                    else -> "_${processedAttrString.substring(0, FOA_SUFFIX_LIMIT)}"
                }
                suffix
            } catch (e: Throwable) {
                DebugUtil.Log.e(TAG, "Error during extracting source attribution", e)
                ""
            }
        }
    }
}
