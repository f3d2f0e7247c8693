/*
 * Tracing service that keeps events in a queue only while tracing is on: each typed log call goes
 * through logEvent, which drops the event when the flag is off. Times are uptime milliseconds, the
 * clock that begin, end and instant events stamp themselves with.
 */
package com.amazon.mShop.tracing

import android.os.SystemClock
import com.amazon.mShop.tracing.api.TracingService
import com.amazon.mShop.tracing.api.events.BeginDurationEvent
import com.amazon.mShop.tracing.api.events.CompleteEvent
import com.amazon.mShop.tracing.api.events.EndDurationEvent
import com.amazon.mShop.tracing.api.events.Event
import com.amazon.mShop.tracing.api.events.InstantEvent
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The app's tracing service. No trace runs unless one is started, so by default events are
 * dropped at once.
 */
class TracingServiceImpl : TracingService {
    /**
     * Lock-free queue, so several threads can log at once without blocking.
     */
    private val events = ConcurrentLinkedQueue<Event>()

    @Volatile
    override var isTracerEnabled: Boolean = false
        private set

    override fun now(): Long = SystemClock.uptimeMillis()

    override fun logEvent(event: Event) {
        if (isTracerEnabled) {
            events.add(event)
        }
    }

    override fun logBeginDurationEvent(event: BeginDurationEvent) = logEvent(event)

    override fun logEndDurationEvent(event: EndDurationEvent) = logEvent(event)

    override fun logCompleteEvent(event: CompleteEvent) = logEvent(event)

    override fun logInstantEvent(event: InstantEvent) = logEvent(event)
}
