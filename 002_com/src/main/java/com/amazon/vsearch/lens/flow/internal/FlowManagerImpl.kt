/*
 * Adapts the public FlowManager calls onto FlowStateEngine, unpacking ImageMetaData and its region
 * of interest into the engine's flat argument lists. Only start is guarded; stop, pause and resume
 * go to the engine unchanged.
 */
package com.amazon.vsearch.lens.flow.internal

import com.amazon.vsearch.lens.flow.FlowEventListener
import com.amazon.vsearch.lens.flow.FlowManager
import com.amazon.vsearch.lens.flow.ImageMetaData

internal class FlowManagerImpl(private val engine: FlowStateEngine) : FlowManager {
    override fun start() {
        // A repeated start is ignored once the engine reports hasStarted.
        if (!engine.hasStarted) {
            engine.start()
        }
    }

    override fun stop() {
        engine.stop()
    }

    override fun pause() {
        engine.pause()
    }

    override fun resume() {
        engine.resume()
    }

    override fun processFrame(frameBytes: ByteArray, frameData: ImageMetaData) {
        val roi = frameData.roi
        // Live frames pass the image format to the engine; the single-image path below passes no
        // format.
        engine.processFrame(frameBytes, frameData.width, frameData.height, roi.x, roi.y, roi.width, roi.height, frameData.orientation, frameData.format)
    }

    override fun processSingleImage(imageBytes: ByteArray, imageData: ImageMetaData) {
        val roi = imageData.roi
        engine.processSingleImageFrame(imageBytes, imageData.width, imageData.height, roi.x, roi.y, roi.width, roi.height, imageData.orientation)
    }

    override fun setFlowEventListener(eventListener: FlowEventListener) {
        engine.setFlowEventListener(eventListener)
    }
}
