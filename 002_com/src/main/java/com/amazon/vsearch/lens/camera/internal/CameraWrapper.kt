/*
 * Drives one legacy android.hardware.Camera: launch opens and sets it up on a
 * HandlerThreadExecutor, and endPreview stops, releases and shuts it down. Setup picks the focus
 * mode, a fixed 30 fps range when available, the preview size closest to the view, and two
 * callback buffers for frames. Each frame goes to the current frameListener, and its buffer is
 * then handed back to the camera. The zoom, flash and focus methods read, change and write back
 * camera.parameters on the caller's thread. They need launch's setup to have run, because camera
 * is lateinit and throws if read before it is set.
 */
package com.amazon.vsearch.lens.camera.internal

import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.Camera
import android.util.Size
import android.view.SurfaceHolder

import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration
import com.amazon.vsearch.lens.utils.logWarning
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraWrapper(
    private val config: CameraViewConfiguration
) {
    private lateinit var camera: Camera
    /**
     * Created fresh on each launch and dropped in endPreview, so each launch gets its own thread.
     */
    private var handlerThreadExecutor: HandlerThreadExecutor? = null
    private var frameListener: ((bytes: ByteArray, width: Int, height: Int, yuvFormat: Int) -> Unit)? = null
    private var cameraPreviewSize: Size? = null
    var zoomSupported: Boolean = false
        private set
    var minZoom: Int = 0
        private set
    var maxZoom: Int = 0
        private set
    private var cameraStarted: (() -> Unit)? = null

    fun launch(surfaceHolder: SurfaceHolder, viewHeight: Int, viewWidth: Int) {
        handlerThreadExecutor = HandlerThreadExecutor()
        handlerThreadExecutor?.execute {
            camera = Camera.open(config.cameraId)
            camera.setDisplayOrientation(config.cameraOrientation)
            val params: Camera.Parameters = camera.parameters

            if (params.supportedFocusModes.contains(config.focusMode)) {
                params.focusMode = config.focusMode
            }

            val frameRates = params.supportedPreviewFpsRange
            for (i in frameRates) {
                // Camera fps ranges are scaled by 1000, so only a range of exactly 30000 to 30000
                // (a fixed 30 fps) is picked; otherwise the device default stays.
                if (i.size == 2 && i[0] == MAX_FPS && i[1] == MAX_FPS) {
                    params.setPreviewFpsRange(i[0], i[1])
                    break
                }
            }
            if (params.isZoomSupported) {
                maxZoom = params.maxZoom
                // The zoom in effect at launch becomes the minimum; setCameraZoom and getZoomScale
                // use maxZoom minus minZoom as the span.
                minZoom = params.zoom
                zoomSupported = true
            }
            val preferedSize =
                getOptimalPreviewSize(params.supportedPreviewSizes, viewHeight, viewWidth)

            if (preferedSize != null) {
                params.setPreviewSize(preferedSize.width, preferedSize.height)
            }

            // Read back from params, so if no size was chosen this still gives the device's
            // default preview size.
            cameraPreviewSize = Size(params.previewSize.width, params.previewSize.height)
            camera.parameters = params
            val format = params.previewFormat
            val previewWidth = params.previewSize.width
            val previewHeight = params.previewSize.height
            val pixelFormatInfo = PixelFormat()
            PixelFormat.getPixelFormatInfo(format, pixelFormatInfo)
            // Bits per pixel come from the preview format; for example, 1280x720 at 12 bits per
            // pixel needs 1280*720*12/8 = 1,382,400 bytes.
            val size = previewWidth * previewHeight * pixelFormatInfo.bitsPerPixel / 8
            val buffer1 = ByteArray(size)
            val buffer2 = ByteArray(size)
            camera.addCallbackBuffer(buffer1)
            camera.addCallbackBuffer(buffer2)
            camera.setPreviewCallbackWithBuffer { bytesData, camera ->
                try {
                    frameListener?.invoke(
                        bytesData, previewWidth, previewHeight, format
                    )
                } catch (invocationError: Throwable) {
                    logWarning("unhandled error processing the frame", invocationError)
                } finally {
                    // Returning the buffer in finally keeps frames flowing even when the listener
                    // throws; a buffer not returned is lost to the camera.
                    camera.addCallbackBuffer(bytesData)
                }
            }

            camera.setPreviewDisplay(surfaceHolder)
            camera.startPreview()
            // Runs on the executor thread, not the thread that called launch.
            cameraStarted?.invoke()
        }
    }

    fun endPreview() {
        camera.stopPreview()
        camera.release()
        handlerThreadExecutor?.shutdown()
        handlerThreadExecutor = null
        cameraPreviewSize = null
    }

    fun setCameraZoom(zoomScale: Float) {
        if (zoomSupported) {
            try {
                val params = camera.parameters
                // With minZoom 0, maxZoom 60 and zoomScale 0.5, the zoom becomes 30; minZoom is
                // not added back, so a scale of 0 sets zoom 0.
                val zoom = ((maxZoom - minZoom) * zoomScale)
                params.zoom = zoom.toInt()
                camera.parameters = params
            } catch (error: Throwable) {
                logWarning("error in setting the zoom value")
            }
        } else {
            logWarning("camera zoom not supported")
        }
    }

    fun getCameraParams(): Camera.Parameters {
        return camera.parameters
    }

    fun getZoomScale(): Float {
        return if (!zoomSupported) {
            minZoom.toFloat()
        } else {
            // This reverses setCameraZoom, so a zoom of 30 on a span of 60 gives 0.5.
            camera.parameters.zoom.toFloat() / (maxZoom - minZoom).toFloat()
        }
    }

    fun turnFlashON(flashMode: String) {
        val params = camera.parameters
        params.flashMode = flashMode

        camera.parameters = params
    }

    fun turnFlashOFF() {
        val params = camera.parameters
        params.flashMode = Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = params
    }

    fun cameraAutoFocusAtPoint(px: Int, py: Int, focusSize: Int) {
        val CAMERA_AREA_MAX_VALUE = 1000
        camera.cancelAutoFocus()
        val parameters = camera.parameters
        // Focus areas are set only when the device supports at least one, but autofocus still runs
        // either way.
        if (parameters.maxNumFocusAreas > 0)
            parameters.focusAreas = listOf(
                Camera.Area(
                    calculateFocusArea(px, py, focusSize), CAMERA_AREA_MAX_VALUE
                )
            )
        camera.parameters = parameters
        cameraAutoFocus()
    }

    private fun calculateFocusArea(px: Int, py: Int, focusSize: Int): Rect {
        val CAMERA_AREA_MAX_VALUE = 1000

        // Maps a preview pixel to -1000..1000; on a 1280 wide preview, px 640 maps to 0, and clamp
        // shifts it to -5 for focusSize 10.
        val centerX: Int =
            clamp((px.toFloat() / getCameraParams().previewSize.width * 2 * CAMERA_AREA_MAX_VALUE - CAMERA_AREA_MAX_VALUE).toInt(), focusSize)
        val centerY: Int = clamp(
            (py.toFloat() / getCameraParams().previewSize.height * 2 * CAMERA_AREA_MAX_VALUE - CAMERA_AREA_MAX_VALUE).toInt(),
            focusSize
        )

        // With centre -5 and size 10 the rectangle spans -5..5; at px 1280 the centre becomes 995,
        // and the right edge 1005 is limited to 1000.
        return Rect(
            cameraAreaLimit(centerX),
            cameraAreaLimit(centerY),
            cameraAreaLimit(centerX + focusSize),
            cameraAreaLimit(centerY + focusSize)
        )
    }

    private fun cameraAreaLimit(location: Int): Int {

        val CAMERA_AREA_MAX_VALUE = 1000
        return min(
            max(
                -CAMERA_AREA_MAX_VALUE,
                location
            ), CAMERA_AREA_MAX_VALUE
        )
    }

    private fun clamp(value: Int, factor: Int): Int {
        val CAMERA_AREA_MAX_VALUE = 1000
        // Values too close to the edge move inward so the half-size still fits, and the sign
        // chooses which edge.
        return if (abs(value) + factor / 2 > CAMERA_AREA_MAX_VALUE) {
            if (value > 0) CAMERA_AREA_MAX_VALUE - factor / 2 else -CAMERA_AREA_MAX_VALUE + factor / 2
        } else {
            value - factor / 2
        }
    }

    fun cameraAutoFocusDefault() {
        camera.cancelAutoFocus()

        val parameters: Camera.Parameters = camera.parameters
        parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        // Clears focus areas left over from cameraAutoFocusAtPoint, so autofocus goes back to the
        // camera's default area.
        if (parameters.maxNumFocusAreas > 0 && parameters.focusAreas != null && !parameters.focusAreas.isEmpty()) parameters.focusAreas =
            null
        camera.parameters = parameters
        cameraAutoFocus()
    }

    private fun cameraAutoFocus() {

        // The focus result callback is ignored; callers get no success or failure signal.
        camera.autoFocus { _, _ -> }
    }

    private fun getOptimalPreviewSize(
        sizes: List<Camera.Size>, w: Int, h: Int
    ): Camera.Size? {
        val ASPECT_TOLERANCE = 0.1
        // The target ratio is h/w and is compared with each size's width/height; for example, w
        // 1080 and h 1920 give 1.78, which matches 1920x1080 exactly with a width difference of 0.
        val targetRatio = h.toDouble() / w

        var optimalSize: Camera.Size? = null

        var minDiff = Integer.MAX_VALUE

        // Try to find an size match aspect ratio and size
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height
            if (abs(ratio - targetRatio) < ASPECT_TOLERANCE && abs(size.width - h) < minDiff) {
                optimalSize = size
                minDiff = abs(size.width - h)
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            for (size in sizes) {
                if (abs(size.width - h) < minDiff) {
                    optimalSize = size
                    minDiff = abs(size.width - h)
                }
            }
        }

        return optimalSize
    }

    fun subscribeForFrameReceiving(onFrame: (ByteArray, Int, Int, Int) -> Unit) {
        frameListener = onFrame
    }

    fun unSubscribeForFrameReceiving() {
        frameListener = null
    }

    fun setOnCameraStarted(cameraStarted: () -> Unit) {
        this.cameraStarted = cameraStarted
    }

    fun getPreviewSize(): Size {
        // Cleared by endPreview and set only inside launch's executor task, so this throws both
        // before the camera starts and after it stops.
        return cameraPreviewSize ?: throw IllegalStateException("camera preview not started")
    }

    companion object {
        const val MAX_FPS = 30000 // 30 FPS
    }
}
