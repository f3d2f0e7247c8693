/*
 * Runs a CameraX camera that prefers the back lens, showing a preview and handing each analyzed
 * frame to a subscriber as an NV21 byte array with its width, height, format and a coarse device
 * orientation. launch stores the view size, creates a single-thread executor and asks for the
 * camera provider without blocking. On the main thread it then picks a lens, binds Preview and
 * ImageAnalysis, wires pinch zoom and fires the started callback. Frames are converted on the
 * executor thread, passed to the listener, and their size is kept for getPreviewSize. Zoom, torch
 * and focus calls do nothing until binding has set camera, and unBindAll stops orientation
 * updates, the executor and all use cases.
 */
package com.amazon.vsearch.lens.camera.internal.camerax

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import android.os.Build
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.amazon.vsearch.lens.utils.logWarning
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

internal typealias CameraStarted = () -> Unit
/**
 * The arguments are passed in this order: NV21 bytes, frame width, frame height, image format,
 * device orientation.
 */
internal typealias OnFrame = (ByteArray, Int, Int, Int, Int) -> Unit

internal class CameraXWrapper(private val context: Context) {

    companion object {
        /**
         * Milliseconds that a centre focus request is held before CameraX cancels it.
         */
        private const val MIN_TIME_TO_FOCUS = 3000
        private const val TAG = "CameraXWrapper"
    }

    private var camera: Camera? = null
    private var cameraExecutor: ExecutorService? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageAnalyzer: ImageAnalysis? = null
    /**
     * This front default is replaced in setUpCamera before any use case is bound.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var cameraStarted: CameraStarted? = null
    private var cameraViewWidth: Int = 0
    private var cameraViewHeight: Int = 0
    private var previewView: PreviewView? = null
    /**
     * Written on the analyzer thread and read by getPreviewSize; it stays null until a frame with
     * a positive size arrives.
     */
    private var cameraPreviewSize: Size? = null

    /**
     * Holds 0, 90, 180, 270 or -1, and changes only while the orientation listener is enabled.
     */
    var deviceOrientation = 0
        private set

    private var frameListener: OnFrame? = null

    private val orientationEventListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            // Maps the raw angle to a quadrant value: 100 gives 180 and 10 gives 90, while the
            // listener's unknown value of -1 falls through to -1.
            deviceOrientation = when (orientation) {
                in 45..134 -> 180
                in 135..224 -> 270
                in 225..314 -> 0
                in 0..44, in 315..360 -> 90
                else -> -1
            }
        }
    }

    /**
     * setOnCameraStarted must be called before the provider future completes, or the started
     * callback is never invoked.
     */
    fun launch(
        previewView: PreviewView,
        cameraViewWidth: Int,
        cameraViewHeight: Int,
        lifecycleOwner: LifecycleOwner,
    ) {
        this.cameraViewHeight = cameraViewHeight
        this.cameraViewWidth = cameraViewWidth
        this.previewView = previewView
        // Sizes the view to the requested dimensions, which are also used as the target resolution
        // for both use cases.
        previewView?.layoutParams =
            ConstraintLayout.LayoutParams(this.cameraViewWidth, this.cameraViewHeight)
        // The analyzer is attached only if this executor exists when bindCameraUseCases runs.
        cameraExecutor = Executors.newSingleThreadExecutor()
        setUpCamera(previewView, lifecycleOwner)
        orientationEventListener.enable()
    }

    fun unBindAll() {
        preview = null
        orientationEventListener.disable()
        // shutdown lets frame tasks already queued finish but rejects new ones.
        cameraExecutor?.shutdown()
        cameraProvider?.unbindAll()
    }

    private fun setUpCamera(previewView: PreviewView, lifecycleOwner: LifecycleOwner) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The listener runs on the main thread after the future completes, so get() returns
        // without waiting.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()

            // The back camera wins whenever both exist; with neither, the exception is thrown
            // inside this listener.
            lensFacing = when {
                hasBackCamera() -> CameraSelector.DEFAULT_BACK_CAMERA
                hasFrontCamera() -> CameraSelector.DEFAULT_FRONT_CAMERA
                else -> throw IllegalStateException("Back and front camera are unavailable")
            }
            bindCameraUseCases(previewView, lifecycleOwner)
            // Runs even when binding failed, because bindCameraUseCases logs and swallows binding
            // errors.
            cameraStarted?.invoke()
        }, getMainExecutor(context))
    }

    private fun hasBackCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    private fun getMainExecutor(context: Context): Executor {
        // Context.mainExecutor needs API 28, so older devices post to the main looper through
        // HandlerExecutor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.mainExecutor
        } else {
            HandlerExecutor(Handler(context.mainLooper))
        }
    }

    private fun bindCameraUseCases(previewView: PreviewView, lifecycleOwner: LifecycleOwner) {
        val cameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // Turns the chosen selector back into a lens-facing constant, and any other selector
        // becomes the back lens.
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(
                when (lensFacing) {
                    CameraSelector.DEFAULT_FRONT_CAMERA -> CameraSelector.LENS_FACING_FRONT
                    CameraSelector.DEFAULT_BACK_CAMERA -> CameraSelector.LENS_FACING_BACK
                    else -> CameraSelector.LENS_FACING_BACK
                },
            ).build()

        preview = Preview.Builder().setTargetResolution(Size(cameraViewWidth, cameraViewHeight))
            .build()
        preview?.setSurfaceProvider(previewView.surfaceProvider)

        // KEEP_ONLY_LATEST drops older frames while the analyzer is busy, so the listener always
        // gets the newest one.
        imageAnalyzer =
            ImageAnalysis.Builder().setTargetResolution(
                (Size(cameraViewWidth, cameraViewHeight)),
            ).setBackpressureStrategy(
                ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST,
            ).build()

        imageAnalyzer?.let { imageAnalysis ->
            cameraExecutor?.let { cameraExecutor ->
                imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->
                    val data = imageProxy.image?.yuv420888ToNV21Converter()
                    try {
                        if (imageProxy.height > 0 && imageProxy.width > 0) {
                            cameraPreviewSize = Size(imageProxy.width, imageProxy.height)
                        }

                        data?.let {
                            frameListener?.invoke(
                                it,
                                imageProxy.width,
                                imageProxy.height,
                                ImageFormat.NV21,
                                deviceOrientation
                            )
                        }
                    } catch (t: Throwable) {
                        logWarning("unhandled error processing the frame", t)
                    }

                    // Closing each proxy frees the slot for the next frame; it sits after the try
                    // so a failing listener still releases it.
                    imageProxy.close()
                }
            }
        }

        // Clears earlier use cases so rebinding does not fail on a camera that is already bound.
        cameraProvider.unbindAll()

        try {
            // When binding throws, camera keeps its previous value and the zoom and touch wiring
            // below is skipped.
            camera = cameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                preview,
                imageAnalyzer,
            )

            val scaleGestureDetector =
                ScaleGestureDetector(
                    context,
                    object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        override fun onScale(detector: ScaleGestureDetector): Boolean {
                            camera?.let {
                                val currentZoom = it.cameraInfo.zoomState.value?.zoomRatio
                                // Pinch zoom scales the current ratio, for example 2.0 × 1.1 gives
                                // a requested ratio of 2.2.
                                val ratio = currentZoom?.times(detector.scaleFactor)
                                if (ratio != null) {
                                    it.cameraControl.setZoomRatio(ratio)
                                }
                            }
                            return true
                        }
                    },
                )

            // The listener consumes every touch event and calls performClick on ACTION_UP so click
            // handling still sees the gesture.
            previewView.setOnTouchListener { view, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    view.performClick()
                }
                scaleGestureDetector.onTouchEvent(event)
                true
            }
        } catch (exc: Exception) {
            Log.d(TAG, "Use case binding failed", exc)
        }
    }

    // Copies the cropped Y plane, followed by interleaved V/U samples, into an NV21 buffer.
    private fun Image.yuv420888ToNV21Converter(): ByteArray {
        val crop = cropRect
        val imageFormat = format
        val width = crop.width()
        val height = crop.height()
        val imagePlanes = planes
        val pixelCount = width * height
        // YUV_420_888 reports 12 bits per pixel, so a 640×480 crop needs 640×480×12/8 = 460800
        // bytes: Y first, then interleaved chroma.
        val nv21 = ByteArray(ImageFormat.getBitsPerPixel(imageFormat) * pixelCount / 8)
        // One luma row stride is large enough for a strided chroma row, which the slow path copies
        // here before picking out samples.
        val rowData = ByteArray(imagePlanes[0].rowStride)
        var channelOffset = 0
        var outputStride = 1
        for (i in imagePlanes.indices) {
            when (i) {
                0 -> {
                    channelOffset = 0
                    outputStride = 1
                }
                1 -> {
                    // NV21 stores V before U after the Y block, so U (plane 1) starts one byte
                    // later than V (plane 2) and each takes every second byte.
                    channelOffset = pixelCount + 1
                    outputStride = 2
                }
                2 -> {
                    channelOffset = pixelCount
                    outputStride = 2
                }
            }
            val buffer = imagePlanes[i].buffer
            val rowStride = imagePlanes[i].rowStride
            val pixelStride = imagePlanes[i].pixelStride
            // Chroma planes are subsampled by two in each direction
            val shift = if (i == 0) 0 else 1
            val planeWidth = width shr shift
            val planeHeight = height shr shift
            // Moves to the crop origin, with the chroma coordinates halved to match the subsampled
            // planes.
            buffer.position((crop.top shr shift) * rowStride + (crop.left shr shift) * pixelStride)
            for (row in 0 until planeHeight) {
                val length: Int
                // A tightly packed plane written contiguously, normally luma, is copied in bulk
                // without the scratch row.
                if (pixelStride == 1 && outputStride == 1) {
                    buffer.get(nv21, channelOffset, planeWidth)
                    channelOffset += planeWidth
                    length = planeWidth
                } else {
                    // Reads only up to the last sample, for example (320−1)×2+1 = 639 bytes,
                    // because the final row of a plane may not have the padding bytes.
                    length = (planeWidth - 1) * pixelStride + 1
                    buffer.get(rowData, 0, length)
                    for (col in 0 until planeWidth) {
                        nv21[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
                // Skips the row padding, but not after the last row, where the buffer may end.
                if (row < planeHeight - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }
        return nv21
    }

    fun setCameraZoom(level: Float) {
        // setLinearZoom takes a value from 0 to 1 across the camera's zoom range.
        camera?.cameraControl?.setLinearZoom(level)
    }

    fun getZoomLevel(): ZoomState? {
        return camera?.cameraInfo?.zoomState?.value
    }

    fun turnFlashON() {
        camera?.cameraControl?.enableTorch(true)
    }

    fun turnFlashOFF() {
        camera?.cameraControl?.enableTorch(false)
    }

    fun cameraAutoFocusDefault() {
        camera?.let {
            it.cameraControl.cancelFocusAndMetering()

            // With a 1×1 factory the point coordinates are normalized, so (0.5, 0.5) is the centre
            // of the frame.
            val factory =
                SurfaceOrientedMeteringPointFactory(
                    1f,
                    1f,
                )
            val centerWidth = .5f
            val centerHeight = .5f

            val autoFocusPoint = factory.createPoint(centerWidth, centerHeight)
            try {
                // After MIN_TIME_TO_FOCUS the request is cancelled and the camera returns to its
                // default focus mode.
                val action =
                    FocusMeteringAction.Builder(autoFocusPoint, FocusMeteringAction.FLAG_AF)
                        .setAutoCancelDuration(
                            MIN_TIME_TO_FOCUS.toLong(),
                            TimeUnit.MILLISECONDS,
                        ).build()
                it.cameraControl.startFocusAndMetering(action)
            } catch (e: CameraInfoUnavailableException) {
                Log.d(TAG, "Camera access error while auto focusing", e)
            }
        }
    }

    fun cameraAutoFocusAtPoint(x: Float, y: Float) {
        try {
            camera?.let {
                it.cameraControl.cancelFocusAndMetering()
                val factory =
                    SurfaceOrientedMeteringPointFactory(
                        cameraViewWidth.toFloat(),
                        cameraViewHeight.toFloat(),
                    )
                // x and y are percentages of the view, so x = 50 on a 1080-wide view gives 540 in
                // factory units.
                val width = x * cameraViewWidth / 100
                val height = y * cameraViewHeight / 100
                val autoFocusPoint = factory.createPoint(width, height)
                // With auto cancel off, this focus point holds until a later
                // cancelFocusAndMetering.
                val meteringPoint =
                    FocusMeteringAction.Builder(autoFocusPoint, FocusMeteringAction.FLAG_AF)
                        .disableAutoCancel()
                        .build()
                it.cameraControl.startFocusAndMetering(
                    meteringPoint,
                )
            }
        } catch (e: CameraInfoUnavailableException) {
            logWarning("Camera access error while auto focusing", e)
        }
    }

    fun getPreviewSize(): Size {
        // Throws until the analyzer has recorded a frame size, so it must only be called after
        // frames start arriving.
        return cameraPreviewSize ?: throw IllegalStateException("camera preview not started")
    }

    fun setOnCameraStarted(cameraStarted: CameraStarted) {
        this.cameraStarted = cameraStarted
    }

    fun captureImage(): Bitmap? {
        // Reads the current preview frame from the view, which can be null when the preview is not
        // showing yet.
        return previewView?.bitmap
    }

    fun getLensFacing(): CameraSelector {
        // Returns only the two default selectors, using the front camera for anything other than
        // the back camera.
        return if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_BACK_CAMERA
        } else CameraSelector.DEFAULT_FRONT_CAMERA
    }

    @Synchronized
    fun subscribeForFrameReceiving(onFrame: OnFrame) {
        frameListener = onFrame
    }

    fun unSubscribeForFrameReceiving() {
        frameListener = null
    }

    fun isPreviewValid(): Boolean {
        // True once bindToLifecycle has succeeded at least once.
        return camera != null
    }

    private class HandlerExecutor(
        private val handler: Handler,
    ) : Executor {

        override fun execute(runnable: Runnable?) {
            // Handler.post returns false when the looper is quitting, and this is reported as a
            // rejected task.
            if (!handler.post(checkNotNull(runnable))) {
                throw RejectedExecutionException("$handler is shutting down")
            }
        }
    }
}
