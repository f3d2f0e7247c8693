/*
 * Wraps a CameraWrapper as the public CameraController, passing zoom, focus, flash and
 * start-callback calls through to it. The flash state is kept here, not read back from the camera,
 * and changes only after the wrapper call returns without throwing. The preview size reported here
 * is the measured size of the preview view, not the camera's frame size.
 */
package com.amazon.vsearch.lens.camera.internal

import android.hardware.Camera
import android.util.Size
import android.view.View

import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.utils.logWarning

class CameraControllerImpl(
    private val camera: CameraWrapper,
    private val previewView: View
) : CameraController {

    private var flashLightState = false

    override fun zoom(zoomScale: Float) {
        camera.setCameraZoom(zoomScale)
    }

    override fun getZoomLevel(): Float? {
        // Without zoom support this returns 0f directly; with it, it returns the current zoom
        // divided by the zoom span.
        if (!camera.zoomSupported) {
            return 0f
        }
        return camera.getZoomScale()
    }

    override fun focus() {
        camera.cameraAutoFocusDefault()
    }

    override fun focusAtPoint(px: Int, py: Int) {
        // The focus square is 10 units wide in the camera's -1000..1000 focus area space.
        camera.cameraAutoFocusAtPoint(px, py, 10)
    }

    override fun getPreviewSize(): Size {
        return Size(previewView.measuredWidth, previewView.measuredHeight)
    }

    override fun isFlashON(): Boolean {
        return flashLightState
    }

    override fun turnFlashON() {
        // If the camera call throws, the failure is only logged and flashLightState keeps its old
        // value.
        runCatching {
            camera.turnFlashON(Camera.Parameters.FLASH_MODE_TORCH)
            flashLightState = true
        }.onFailure {
            logWarning("turnFlashON: ", it)
        }
    }

    override fun turnFlashOFF() {
        runCatching {
            camera.turnFlashOFF()
            flashLightState = false
        }.onFailure {
            logWarning("turnFlashOFF: ", it)
        }
    }

    override fun setOnCameraStarted(cameraStarted: () -> Unit) {
        camera.setOnCameraStarted(cameraStarted)
    }

    /**
     * Unlike the flash methods, these calls are not wrapped, so a failure in any step propagates
     * and skips the steps after it.
     */
    override fun reset() {
        camera.setCameraZoom(0f)
        camera.turnFlashOFF()
        flashLightState = false
        camera.cameraAutoFocusDefault()
    }
}
