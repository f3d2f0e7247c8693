/*
 * Wraps a decoded QR code string as a LensResult that is always final, is tagged QRCODE and has a
 * null query ID.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

class RawQRcodeResult constructor(val data: String) : LensResult {
    override val rawResult: String = data
    override val isFinal: Boolean = true
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.QRCODE
    override val queryID: String? = null
}
