/*
 * Wraps a decoded barcode string as a LensResult that is always final, is tagged BARCODE_RAW and
 * has a null query ID.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

class RawBarcodeResult constructor(val data: String) : LensResult {
    override val rawResult: String = data
    override val isFinal: Boolean = true
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.BARCODE_RAW
    override val queryID: String? = null
}
