/*
 * Holds a Stylesnap server response as a LensResult that is always final. Its rawResult is the
 * response string itself, and the query ID comes from the constructor.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.lens.api.search.SearchServiceType

data class StylesnapSearchResult constructor(
    val serverResponse: String,
    override val queryID: String,
) : LensResult {
    override val rawResult: String = serverResponse
    override val responsibleSearchServiceType: SearchServiceType = SearchServiceType.STYLESNAP
    override val isFinal: Boolean = true
}
