package com.amazon.mShop.tracing.api

import com.amazon.mShop.tracing.api.events.BeginDurationEvent
import com.amazon.mShop.tracing.api.events.CompleteEvent
import com.amazon.mShop.tracing.api.events.EndDurationEvent
import com.amazon.mShop.tracing.api.events.InstantEvent

/**
 * Records the app's trace events while a trace runs.
 */
interface TracingService : TorriFenTracerAPI {
    /**
     * True while a trace runs; events are only kept then.
     */
    val isTracerEnabled: Boolean

    /**
     * @return The time of the trace's clock, in milliseconds.
     */
    fun now(): Long

    fun logBeginDurationEvent(event: BeginDurationEvent)

    fun logEndDurationEvent(event: EndDurationEvent)

    fun logCompleteEvent(event: CompleteEvent)

    fun logInstantEvent(event: InstantEvent)
}
