/*
 * Owns one CameraXPreviewComponent and implements CameraManager by forwarding to it and to its
 * wrapper. startPreview posts to the parent's queue, moves the component into that parent and
 * starts the camera. stopPreview clears the listener, calls unBindAll on the wrapper and detaches
 * the view from the last recorded parent. updateConfig runs stopPreview but keeps the current
 * event listener, and it is the only place that assigns cameraController. Frame delivery and
 * interest-point drawing are separate switches that route straight to the component.
 */
package com.amazon.vsearch.lens.camera.internal.camerax

import android.content.Context
import android.graphics.PointF
import android.util.Size
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration
import com.amazon.vsearch.lens.api.internal.CameraEventListener
import com.amazon.vsearch.lens.api.internal.CameraManager
import com.amazon.vsearch.lens.utils.logWarning

internal class CameraXManagerImpl(
    context: Context
) : CameraManager {

    private val cameraXPreviewComponent: CameraXPreviewComponent = CameraXPreviewComponent(context)
    /**
     * Assigned only in updateConfig, so getCameraController throws
     * UninitializedPropertyAccessException if called before updateConfig.
     */
    private lateinit var cameraController: CameraController
    /**
     * Last parent the component was added to. It is set inside the posted block, so it stays null
     * until that block runs, and an earlier stopPreview has no view to remove.
     */
    private var parent: ViewGroup? = null

    override fun startPreview(parent: ViewGroup, lifecycleOwner: LifecycleOwner) {
        // The work runs later on the parent's UI thread, so startPreview returns before the
        // component is attached or the camera is launched.
        parent.post {
            this.parent = parent
            // A View can have only one parent, and addView throws if it already has one. The
            // component is therefore taken out of whichever parent holds it first, and a failure
            // here is only logged.
            try {
                (cameraXPreviewComponent.parent as? ViewGroup)?.removeView(cameraXPreviewComponent)
                parent.removeView(cameraXPreviewComponent)
            } catch(e: Throwable) {
                logWarning("Camera preview removal failed")
            }
            parent.addView(cameraXPreviewComponent)

            cameraXPreviewComponent.showPreview(lifecycleOwner)
        }
    }

    override fun stopPreview() {
        cameraXPreviewComponent.removeCameraEventListener()
        cameraXPreviewComponent.cameraXWrapper.unBindAll()
        parent?.removeView(cameraXPreviewComponent)
    }

    override fun getCameraController(): CameraController {
        return cameraController
    }

    override fun updateConfig(config: CameraViewConfiguration) {
        // Read the listener before stopPreview() clears it so it can be restored afterwards
        val existingCameraEventListener = cameraXPreviewComponent.cameraEventListener
        stopPreview()
        cameraController = cameraXPreviewComponent.cameraController
        if (existingCameraEventListener != null) {
            // Puts back the saved listener, so events keep reaching the same receiver after the
            // restart.
            cameraXPreviewComponent.setCameraEventListener(existingCameraEventListener)
        }
        cameraController = cameraXPreviewComponent.cameraController
    }

    override fun getPreviewSize(): Size {
        // Size reported by the wrapper, which can differ from the on-screen size returned by
        // getViewSize.
        return cameraXPreviewComponent.cameraXWrapper.getPreviewSize()
    }

    override fun getViewSize(): Size {
        val cameraXPreviewComponentLocal = cameraXPreviewComponent
        checkNotNull(cameraXPreviewComponentLocal)

        // Laid-out size of the component, which is 0 by 0 before its first layout.
        return Size(cameraXPreviewComponentLocal.width, cameraXPreviewComponentLocal.height)
    }

    override fun isPreviewValid(): Boolean {
        return cameraXPreviewComponent.isPreviewValid()
    }

    override fun registerCameraEventListener(listener: CameraEventListener) {
        cameraXPreviewComponent.setCameraEventListener(listener)
    }

    override fun removeCameraEventListener() {
        cameraXPreviewComponent.removeCameraEventListener()
    }

    override fun startReceivingFrames() {
        cameraXPreviewComponent.subscribeForFrameReceiving()
    }

    override fun stopReceivingFrames() {
        cameraXPreviewComponent.unSubscribeForFrameReceiving()
    }

    override fun drawInterestPoints(points: List<PointF>) {
        cameraXPreviewComponent.drawInterestPoints(points)
    }
}
