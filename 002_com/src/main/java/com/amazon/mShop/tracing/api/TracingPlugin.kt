package com.amazon.mShop.tracing.api

/**
 * Adds events of its own to a trace while it is enabled.
 */
interface TracingPlugin {
    fun enable(tracer: TorriFenTracerAPI)

    fun disable()
}
