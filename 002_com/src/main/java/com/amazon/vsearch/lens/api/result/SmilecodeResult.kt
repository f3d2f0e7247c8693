/*
 * Carries a Smilecode decorator response with its query ID and raw text. The caller decides
 * whether the result is final, while the service type is always SMILECODE.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

data class SmilecodeResult(
    val decoratorResponse: LensDecoratorResponse,
    override val isFinal: Boolean,
    override val queryID: String,
    override val rawResult: String,
) : LensResult {
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.SMILECODE
}
