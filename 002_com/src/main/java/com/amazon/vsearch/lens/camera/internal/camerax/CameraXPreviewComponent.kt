/*
 * A FrameLayout that inflates a layout holding a CameraX PreviewView and an OverlayView, and
 * creates the CameraXWrapper and CameraXControllerImpl that drive it. The controller measures this
 * component to get its preview size. Each frame from the wrapper is packed with its width, height,
 * rotation and row stride into FrameMetadata. It is then passed to whatever CameraEventListener is
 * set at that moment, and dropped if none is. showPreview waits for a posted pass on the preview
 * view, picks a target size and launches the wrapper with it. Interest points are posted to the
 * overlay's queue.
 */
package com.amazon.vsearch.lens.camera.internal.camerax

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.amazon.vsearch.lens.R
import com.amazon.vsearch.lens.api.camera.FrameMetadata
import com.amazon.vsearch.lens.api.internal.CameraEventListener
import com.amazon.vsearch.lens.camera.internal.OverlayView
import com.amazon.vsearch.lens.utils.logDebug

internal class CameraXPreviewComponent : FrameLayout {
    /**
     * Shared with the manager, which calls unBindAll and getPreviewSize on it directly.
     */
    internal val cameraXWrapper: CameraXWrapper
    internal val cameraController: CameraXControllerImpl
    private val cameraViewContainer: ViewGroup

    private val cameraXPreviewView: PreviewView
    private val overlayView: OverlayView

    internal var context: Context
    /**
     * Read by the manager in updateConfig so that it can be restored after stopPreview sets it to
     * null.
     */
    internal var cameraEventListener: CameraEventListener? = null

    constructor(context: Context) : super(context) {
        this.context = context
        this.cameraXWrapper = CameraXWrapper(context)
        this.cameraController = CameraXControllerImpl(cameraXWrapper, this)
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, inflate adds the layout to this FrameLayout and returns
        // this root, so cameraViewContainer is this component.
        this.cameraViewContainer = inflater.inflate(
            R.layout.a9vs_lens_sdk_camerax_preview_component_layout,
            this,
            true
        ) as ViewGroup

        this.overlayView = cameraViewContainer.findViewById(R.id.dots_view)
        this.cameraXPreviewView = cameraViewContainer.findViewById(R.id.lens_sdk_camera_x_preview_view)
    }

    fun setCameraEventListener(listener: CameraEventListener) {
        this.cameraEventListener = listener
    }

    fun removeCameraEventListener() {
        this.cameraEventListener = null
    }

    fun subscribeForFrameReceiving() {
        // The callback reads cameraEventListener on every frame, so a listener change takes effect
        // without resubscribing.
        cameraXWrapper.subscribeForFrameReceiving { frameBytes, frameWidth, frameHeight, rowStride, frameRotation ->
            cameraEventListener?.onReceiveFrame(
                frame = frameBytes,
                frameMetadata = FrameMetadata(frameWidth, frameHeight, frameRotation, rowStride)
            )
        }
    }

    fun unSubscribeForFrameReceiving() {
        cameraXWrapper.unSubscribeForFrameReceiving()
    }

    fun drawInterestPoints(points: List<PointF>) {
        overlayView.post {
            // Both calls run in one posted task, so the overlay draws only after the new list is
            // in place.
            overlayView.clearPoints()
            overlayView.setInterestPoints(points)
        }
    }

    fun showPreview(lifecycleOwner: LifecycleOwner) {
        // Defers the launch until work already queued on the preview view has run, so its width
        // and height can be read.
        cameraXPreviewView.post {
            val (width, height) = getMaximumWindowMeasurements(lifecycleOwner, cameraXPreviewView)
            this.cameraXWrapper.launch(cameraXPreviewView, width, height, lifecycleOwner)
        }
    }

    /**
     * For a Fragment owner this returns the full system display size in pixels, for example 1080
     * by 2400. For any other owner, or if reading the metrics throws, it returns the preview
     * view's current size, which is 0 by 0 before layout.
     */
    fun getMaximumWindowMeasurements(lifecycleOwner: LifecycleOwner, cameraxPreviewView: View): Pair<Int, Int> {
        return try {
            if (lifecycleOwner is Fragment) {
                val metrics = Resources.getSystem().displayMetrics
                logDebug("CameraX preview width*height: " + metrics.widthPixels + "*" + metrics.heightPixels)
                metrics.widthPixels to metrics.heightPixels
            } else {
                cameraxPreviewView.width to cameraxPreviewView.height
            }
        } catch (t: Throwable) {
            cameraxPreviewView.width to cameraxPreviewView.height
        }
    }

    fun isPreviewValid(): Boolean {
        return this.cameraXWrapper.isPreviewValid()
    }
}
