/*
 * Shows a live front-camera preview in an inflated layout, driven only by the TextureView surface
 * callbacks. When the surface appears, the camera is opened, rotated 90 degrees, given the
 * best-matching preview size and started. When the surface is destroyed, the preview stops and the
 * camera is released, so these two callbacks share the camera field.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.LinearLayout
import com.a9.fez.R
import java.io.IOException

class CameraPreviewComponent: LinearLayout, TextureView.SurfaceTextureListener {

    private var textureView: TextureView? = null
    private lateinit var camera: Camera

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.camera_preview_component_layout, this)
        textureView = findViewById(R.id.preview)
        textureView?.surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        try {
            camera.setPreviewTexture(surface)
            camera.setDisplayOrientation(90)
            val parameters = camera.getParameters()
            // The view's own width and height are the target; when no size is found, the camera
            // keeps its current preview size.
            val optimalSize = getOptimalPreviewSize(parameters.supportedPreviewSizes, width, height)
            optimalSize?.let {
                parameters.setPreviewSize(it.width, it.height)
                camera.setParameters(parameters)
            }
            camera.startPreview()
        } catch (ioe: IOException) {
            Log.e("CameraPreviewComponent", "Could not start camera preview", ioe)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        camera.stopPreview()
        camera.release()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    // Helper method to find the best preview size
    private fun getOptimalPreviewSize(sizes: List<Camera.Size>, w: Int, h: Int): Camera.Size? {
        val ASPECT_TOLERANCE = 0.1
        // The target is height over width while each size ratio is width over height, matching the
        // 90-degree rotation: a 1080x1920 view gives about 1.78, which a 1920x1080 size meets
        // exactly.
        val targetRatio = h.toDouble() / w
        var optimalSize: Camera.Size? = null
        var minDiff = Int.MAX_VALUE

        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height
            if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE) {
                // Among sizes within the tolerance, the one whose height is nearest h wins; on a
                // tie the earlier size is kept.
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size
                    minDiff = Math.abs(size.height - h)
                }
            }
        }

        // minDiff is still Int.MAX_VALUE here, so every size is a candidate; an empty list returns
        // null.
        if (optimalSize == null) {
            // Fall back to the size closest in height
            for (size in sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size
                    minDiff = Math.abs(size.height - h)
                }
            }
        }

        return optimalSize
    }

}
