/*
 * Builds a counter-phase Event stamped with the calling process and thread, storing the count
 * under the "count" args key; the timestamp defaults to uptime milliseconds.
 */
package com.amazon.mShop.tracing.api.events

import android.os.Process
import android.os.SystemClock

class CounterEvent(
    name: String,
    count: Long,
    timestamp: Long = SystemClock.uptimeMillis(),
    categories: Set<String> = emptySet()
) : Event(
    name = name,
    timestamp = timestamp,
    pid = Process.myPid(),
    tid = Process.myTid(),
    phase = EventType.COUNTER.phase,
    args = wrap(count),
    categories = categories
) {
    companion object {
        private fun wrap(count: Long) : Map<String, Any> = mapOf("count" to count)
    }
}
