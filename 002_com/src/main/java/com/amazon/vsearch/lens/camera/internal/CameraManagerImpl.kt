/*
 * Owns a CameraPreviewComponent and exposes it through CameraManager, attaching its view to a
 * parent ViewGroup and forwarding listener, frame and drawing calls to it. Two pieces of state
 * outlast a component: the parent set by startPreview, and whether frames were requested.
 * updateConfig uses these to build a new component for a changed configuration and carry the
 * listener and frame subscription over. The controller is re-read from each new component, so
 * earlier CameraController references keep pointing at the old one.
 */
package com.amazon.vsearch.lens.camera.internal

import android.content.Context
import android.graphics.PointF
import android.util.Size
import android.view.ViewGroup

import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration
import com.amazon.vsearch.lens.api.internal.CameraEventListener
import com.amazon.vsearch.lens.api.internal.CameraManager

class CameraManagerImpl(
    private val context: Context,
    cameraConfig: CameraViewConfiguration,
) : CameraManager {

    private var cameraPreviewComponent = CameraPreviewComponent(context, cameraConfig)
    private var cameraController: CameraControllerImpl = cameraPreviewComponent.getCameraController()
    private var parent: ViewGroup? = null
    /**
     * Remembered so updateConfig can resubscribe the new component to frames.
     */
    private var receivingFrames = false

    override fun registerCameraEventListener(listener: CameraEventListener) {
        cameraPreviewComponent.setCameraEventListener(listener)
    }

    override fun removeCameraEventListener() {
        cameraPreviewComponent.removeCameraEventListener()
    }

    override fun startReceivingFrames() {
        receivingFrames = true
        cameraPreviewComponent.subscribeForFrameReceiving()
    }

    override fun drawInterestPoints(points: List<PointF>) {
        cameraPreviewComponent.drawInterestPoints(points)
    }

    override fun updateConfig(config: CameraViewConfiguration){
        // Read before stopPreview, because stopPreview clears the listener from the component.
        val cameraEventListener = cameraPreviewComponent.cameraEventListener
        stopPreview()
        cameraPreviewComponent = CameraPreviewComponent(context, config)
        cameraEventListener?.let { cameraPreviewComponent.setCameraEventListener(it) }
        if (receivingFrames) {
            cameraPreviewComponent.subscribeForFrameReceiving()
        }
        // The new component is not added to the parent here; it is shown only when startPreview is
        // called again.
        cameraController = cameraPreviewComponent.getCameraController()
    }

    override fun stopReceivingFrames() {
        receivingFrames = false
        cameraPreviewComponent.unSubscribeForFrameReceiving()
    }

    override fun startPreview(parent: ViewGroup) {
        this.parent = parent
        // Removing first keeps a second startPreview on the same parent from failing because the
        // view already has that parent.
        parent.removeView(cameraPreviewComponent)
        parent.addView(cameraPreviewComponent)
    }

    override fun stopPreview() {
        cameraPreviewComponent.removeCameraEventListener()
        parent?.removeView(cameraPreviewComponent)
    }

    override fun getCameraController(): CameraController {
        return cameraController
    }

    override fun getPreviewSize(): Size {
        // Throws IllegalStateException until the camera has started and chosen a preview size.
        return cameraPreviewComponent.cameraWrapper.getPreviewSize()
    }

    /**
     * This is the on-screen size of the preview view, which can differ from the camera's preview
     * frame size.
     */
    override fun getViewSize(): Size {
        return Size(
            cameraPreviewComponent.width,
            cameraPreviewComponent.height
        )
    }
}
