package com.valrorel.android.engine.library.events;

/**
 * Stand-in for the flow state engine: why the engine stopped.
 */
public enum FlowErrorEvent {
    CAMERA_ERROR,
    ENGINE_ERROR,
    MISSING_CREDENTIALS_ERROR
}
