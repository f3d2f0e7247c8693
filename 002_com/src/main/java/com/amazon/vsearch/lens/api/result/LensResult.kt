package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

/**
 * Raw response text, kept beside the parsed decoratorResponse in the result classes. The raw code
 * results have no query ID.
 */
interface LensResult {
    val isFinal: Boolean
    val queryID: String?
    val responsibleSearchServiceType: SearchServiceType
    val rawResult: String
}
