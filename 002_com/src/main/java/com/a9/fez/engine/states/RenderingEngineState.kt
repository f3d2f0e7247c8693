/*
 * Three fixed states of the rendering engine: initialized, initializing, or error.
 */
package com.a9.fez.engine.states

sealed class RenderingEngineState {
    object Initialized : RenderingEngineState()
    object Initializing : RenderingEngineState()
    object Error : RenderingEngineState()
}
