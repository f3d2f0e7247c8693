package com.amazon.mShop.tracing.api.events

import com.google.gson.annotations.SerializedName

/**
 * An event of a trace, in the trace event format: its fields are written under the format's keys
 * when the trace is turned into JSON. Times are milliseconds of uptime.
 */
open class Event(
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("ts") val timestamp: Long,
    @field:SerializedName("pid") val pid: Int,
    @field:SerializedName("tid") val tid: Int,
    @field:SerializedName("ph") val phase: String,
    @field:SerializedName("args") val args: Map<out Any, Any>,
    categories: Set<String>
) {
    /**
     * The categories, joined with commas.
     */
    @field:SerializedName("cat")
    val categoryNames: String = categories.joinToString(",")
}
