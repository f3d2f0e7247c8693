/*
 * Models what the results screen can show. It is either loading, an error of some kind, or a
 * success carrying the data needed to build a retail search query.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models

import com.amazon.search.resources.query.RetailSearchQuery
import com.amazon.vsearch.util.SearchUtil

sealed class ResultsViewState {
    public data class Success(
        val asins: List<String>?,
        val refMarker: String,
        val searchKeywords: String?,
        val winningMetricAlias: String,
        val vsQueryID: String
    ) : ResultsViewState() {
        /**
         * For example, asins = [] with searchKeywords = "shoes" sends "shoes", while asins =
         * ["A1"] sends null keywords.
         */
        public fun createSearchCXQuery(): RetailSearchQuery {
            // Keywords are only sent when there are no ASINs to search by
            val hasNoAsins = asins.isNullOrEmpty()
            val retailQuery = SearchUtil.getRetailSearchQuery(
                asins,
                if (hasNoAsins) searchKeywords else null,
                refMarker
            ).apply {
                // Sets vsId on the returned query, so the search carries vsQueryID.
                vsId = vsQueryID
            }
            return retailQuery
        }
    }

    object Loading : ResultsViewState()
    public data class Error(val errorKind: ErrorKind) : ResultsViewState()
}
