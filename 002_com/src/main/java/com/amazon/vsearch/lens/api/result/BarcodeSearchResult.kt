/*
 * Carries a parsed decorator response with its raw text as a LensResult.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

data class BarcodeSearchResult(
    val decoratorResponse: LensDecoratorResponse,
    override val isFinal: Boolean,
    override val queryID: String,
    override val rawResult: String
) : LensResult {
    /**
     * Declared in the body, so the data-class equals, hashCode and copy ignore it.
     */
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.VSEARCH
}
