/*
 * Same shape as the barcode result, plus an optional decryption key that is null when omitted.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

data class ProductSearchResult(
    val decoratorResponse: LensDecoratorResponse,
    override val isFinal: Boolean,
    override val queryID: String,
    override val rawResult: String,
    val decryptionKey: String? = null
) : LensResult {
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.VSEARCH
}
