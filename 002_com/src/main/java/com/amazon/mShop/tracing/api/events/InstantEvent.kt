package com.amazon.mShop.tracing.api.events

import android.os.Process
import android.os.SystemClock
import com.google.gson.annotations.SerializedName

/**
 * A point in time, marked for a thread, the process or the whole trace.
 */
class InstantEvent(
    name: String?,
    tid: Int,
    scope: Scope?,
    args: Map<out Any, Any> = emptyMap(),
    categories: Set<String> = emptySet()
) : Event(name, SystemClock.uptimeMillis(), Process.myPid(), tid, EventType.INSTANT.phase, args, categories) {

    /**
     * The scope's code, or null for the format's default, the thread.
     */
    @field:SerializedName("s")
    val scopeCode: String? = scope?.code

    enum class Scope(val code: String) {
        GLOBAL("g"),
        PROCESS("p"),
        THREAD("t")
    }
}
