package com.amazon.vsearch.lens.api.camera

import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.CameraSelector

/**
 * zoomLevel, previewSize and captureImage() can be null, so callers must handle a missing value.
 */
interface CameraController {
    val zoomLevel: Float?
    val lensFacing: CameraSelector
    val deviceOrientation: Int
    val previewSize: Size?
    fun turnFlashON()
    fun turnFlashOFF()
    fun isFlashON(): Boolean
    fun focus()
    fun zoom(scale: Float)
    fun focusAtPoint(x: Int, y: Int)
    fun setOnCameraStarted(cameraStarted: () -> Unit)

    /**
     * Take a picture snapshot from the camera preview directly
     *
     * @return Snapshot in [Bitmap] format
     */
    fun captureImage(): Bitmap?
    fun reset()
}
