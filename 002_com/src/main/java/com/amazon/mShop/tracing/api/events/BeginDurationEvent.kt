package com.amazon.mShop.tracing.api.events

import android.os.Process
import android.os.SystemClock

/**
 * Begins a span of the thread, ended by an [EndDurationEvent] of the same name.
 */
class BeginDurationEvent(
    name: String?,
    tid: Int,
    args: Map<out Any, Any> = emptyMap(),
    categories: Set<String> = emptySet()
) : Event(name, SystemClock.uptimeMillis(), Process.myPid(), tid, EventType.BEGIN_DURATION.phase, args, categories)
