package com.amazon.mShop.tracing.api.events

import android.os.Process
import android.os.SystemClock

/**
 * Ends the span of the thread begun by the [BeginDurationEvent] of the same name.
 */
class EndDurationEvent(
    name: String?,
    tid: Int,
    args: Map<out Any, Any> = emptyMap(),
    categories: Set<String> = emptySet()
) : Event(name, SystemClock.uptimeMillis(), Process.myPid(), tid, EventType.END_DURATION.phase, args, categories)
