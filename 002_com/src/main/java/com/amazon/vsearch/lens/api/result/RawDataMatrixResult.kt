/*
 * Wraps a decoded Data Matrix string as a LensResult that is always final, is tagged DATAMATRIX
 * and has a null query ID.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

class RawDataMatrixResult constructor(val data: String) : LensResult {
    override val rawResult: String = data
    override val isFinal: Boolean = true
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.DATAMATRIX
    override val queryID: String? = null
}
