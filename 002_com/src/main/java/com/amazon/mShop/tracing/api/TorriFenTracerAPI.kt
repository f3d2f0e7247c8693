package com.amazon.mShop.tracing.api

import com.amazon.mShop.tracing.api.events.Event

/**
 * Takes the events of a trace.
 */
interface TorriFenTracerAPI {
    fun logEvent(event: Event)
}
