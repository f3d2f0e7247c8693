package com.valrorel.android.engine.library.events;

/**
 * Stand-in for the flow state engine: follows the engine's object tracking, which reports no
 * event of its own to this program.
 */
public interface FlowTrackEventListener {
}
