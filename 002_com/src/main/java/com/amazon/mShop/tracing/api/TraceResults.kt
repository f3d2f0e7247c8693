/*
 * Wraps an end timestamp and an event list, and splits the events into pages of at most 100, each
 * page carrying the total page count and the end timestamp.
 */
package com.amazon.mShop.tracing.api

data class TraceResults(private val endTimestamp: Long, private val events: List<Any>) {
    companion object {
        @JvmField
        val EMPTY: TraceResults = TraceResults(0, listOf())

        private fun generatePaginatedResults(
            endTimestamp: Long,
            events: List<Any>
        ): List<Page> {
            // For example, 250 events give pages of 100, 100 and 50, each with totalPages 3.
            val chunkedEvents = events.chunked(100)
            val paginatedResults: List<Page> = if (chunkedEvents.isNotEmpty()) {
                chunkedEvents.map { eventsSubList ->
                    Page(chunkedEvents.size, endTimestamp, eventsSubList)
                }
            } else {
                // No events still yields one empty page, reporting totalPages 0.
                listOf(Page(0, endTimestamp, listOf()))
            }
            return paginatedResults
        }
    }
    data class Page(private val totalPages: Int, private val endTimestamp: Long, private val events: List<Any>) {
    }

    val paginatedResults: List<Page> = generatePaginatedResults(endTimestamp, events)
}
