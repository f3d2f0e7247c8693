package com.amazon.mShop.tracing.api.events

import android.os.Process
import com.google.gson.annotations.SerializedName

/**
 * A span of the thread given by its start and its duration.
 */
class CompleteEvent(
    name: String?,
    tid: Int,
    timestamp: Long,
    @field:SerializedName("dur") val duration: Long,
    args: Map<out Any, Any> = emptyMap(),
    categories: Set<String> = emptySet()
) : Event(name, timestamp, Process.myPid(), tid, EventType.COMPLETE.phase, args, categories)
