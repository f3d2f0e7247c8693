/*
 * Three fixed outcomes of rendering a model: succeeded, still rendering, or failed.
 */
package com.a9.fez.engine.states

sealed class ModelRenderState {
    object RenderSuccess : ModelRenderState()
    object Rendering : ModelRenderState()
    object RenderFailed : ModelRenderState()
}
