package com.amazon.mShop.tracing.api.events

/**
 * The kinds of trace events, with the phase code the format gives each.
 */
enum class EventType(val phase: String) {
    BEGIN_DURATION("B"),
    END_DURATION("E"),
    COMPLETE("X"),
    INSTANT("i"),
    COUNTER("C")
}
