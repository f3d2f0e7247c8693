/*
 * Maps the CameraController interface onto a CameraXWrapper. Zoom, focus, capture, lens and
 * orientation calls pass straight through, while the preview size comes from the measured size of
 * the view given at construction. Flash state is a local flag rather than a query of the camera.
 * The flash methods change that flag only after the wrapper call returns, and they log any
 * Throwable instead of throwing, so a failed call leaves the flag as it was. reset sets zoom 0,
 * turns the flash off and restores default autofocus, in that order.
 */
package com.amazon.vsearch.lens.camera.internal.camerax

import android.graphics.Bitmap
import android.util.Size
import android.view.View

import androidx.camera.core.CameraSelector

import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.utils.logWarning

internal class CameraXControllerImpl(
    private val camera: CameraXWrapper,
    private val previewView: View
) : CameraController {

    /**
     * Changed only by the two flash methods and reset, and isFlashON reports this flag rather than
     * the hardware.
     */
    private var isFlashOn = false

    override fun zoom(factor: Float) {
        camera.setCameraZoom(factor)
    }

    override fun getZoomLevel(): Float? {
        // Null when the wrapper has no zoom state, otherwise its linear zoom value.
        return camera.getZoomLevel()?.linearZoom
    }

    override fun focus() {
        camera.cameraAutoFocusDefault()
    }

    override fun focusAtPoint(x: Int, y: Int) {
        camera.cameraAutoFocusAtPoint(x, y)
    }

    override fun getPreviewSize(): Size {
        // Measured size of the view, which is 0 by 0 before its first measure pass.
        return Size(previewView.measuredWidth, previewView.measuredHeight)
    }

    override fun isFlashON(): Boolean {
        return isFlashOn
    }

    override fun turnFlashON() {
        try {
            camera.turnFlashON()
            // Set only after the wrapper returns, so a thrown exception skips this line.
            isFlashOn = true
        } catch (e: Throwable) {
            logWarning("turnFlashON: ", e)
        }
    }

    override fun turnFlashOFF() {
        try {
            camera.turnFlashOFF()
            isFlashOn = false
        } catch (e: Throwable) {
            logWarning("turnFlashOFF: ", e)
        }
    }

    override fun setOnCameraStarted(cameraStarted: () -> Unit) {
        camera.setOnCameraStarted(cameraStarted)
    }

    /**
     * Calls the wrapper directly and clears isFlashOn once the flash is off. An exception from the wrapper
     * propagates to the caller.
     */
    override fun reset() {
        camera.setCameraZoom(0F)
        camera.turnFlashOFF()
        // Reached only if the wrapper's turnFlashOFF returned normally.
        isFlashOn = false
        camera.cameraAutoFocusDefault()
    }

    override fun captureImage(): Bitmap {
        return camera.captureImage()
    }

    override fun getLensFacing(): CameraSelector {
        return camera.getLensFacing()
    }

    override fun getDeviceOrientation(): Int {
        return camera.getDeviceOrientation()
    }
}
