/*
 * Runs a live lipstick try-on screen by reacting to callbacks from the base AR presenter and
 * forwarding results to the fragment. When the render surface is created, it asks the repository
 * to fetch a lighting file and extract shaders. The repository later reports back through
 * onIBLSuccess or onErrorLoading. Camera frames become rotated, mirrored preview bitmaps only
 * while the face picker is showing. Two flags make sure the first-time metrics are logged once per
 * presenter, and most other callbacks do nothing.
 */
package com.a9.fez.vtolipstick.livemode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.Image

import com.a9.fez.base.BaseARPresenter
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.engine.BitmapUtils
import com.a9.fez.helpers.ARExperienceType
import com.a9.fez.helpers.ARFezMetricsHelper
import com.a9.fez.helpers.ARViewMetrics

import java.io.File

class VTOLipstickLiveModePresenter(context: Context, view: VTOLipstickLiveModeFragment, intentRepo: VTOLipstickLiveModeRepository, private val ingressASIN: String) :
    BaseARPresenter<VTOLipstickLiveModeFragment, VTOLipstickLiveModeRepository>(
        view, intentRepo
    ) {

    /**
     * Set after the first onModelPlaced, so the first-render metric fires once per presenter while
     * the general rendered metric fires on every placement.
     */
    private var asinRenderedFirstTime: Boolean = false
    /**
     * One-shot guard that makes onTrackablesDetected log the face-detected metric only the first
     * time.
     */
    private var faceDetectedFirstTime: Boolean = false

    override fun onStartLoading() {
    }

    override fun onSurfaceCreated() {
        // Both tasks start here, and the lighting file arrives asynchronously through onIBLSuccess
        // or onErrorLoading.
        repository.downloadVTOLipstickIBLFilament()
        repository.extractShaders()
    }

    override fun onPostDownload() {
    }

    override fun onTrackablesDetected() {
        if (!faceDetectedFirstTime) {
            ARViewMetrics.getInstance().logViewerFaceDetected(this.productAsin)
            faceDetectedFirstTime = true
        }
    }

    override fun onUpdateLoading(progress: Float) {
    }

    override fun onLowLightDetected() {
    }

    override fun onLowLightNotDetected() {
    }

    override fun onExcessiveMotionDetected() {
    }

    override fun onExcessiveMotionNotDetected() {
    }

    override fun onInSufficientFeaturesDetected() {
    }

    override fun onInSufficientFeaturesNotDetected() {
    }

    override fun onIBLSuccess(iblFilamentFile: File) {
        // The repository's observer calls this on a newly created thread, not the main thread.
        view.setIBLToEngine(iblFilamentFile)

    }

    override fun requiresTapToPlace(): Boolean {
        return false
    }

    override fun hidePlusButton() {
    }

    override fun onPlaneScanComplete(deviceIsStable: Boolean) {
    }

    override fun onPlaneTapped() {
    }

    override fun getExperienceType(): ARExperienceType {
        return ARExperienceType.VTO_LIPSTICK_EXPERIENCE
    }

    override fun onTapGesture(): Boolean {
        return false
    }

    override fun onTapToPlaceShown() {
    }

    override fun onModelPlaced(productASIN: String) {
        super.onModelPlaced(productASIN)
        if (!asinRenderedFirstTime) {
            ARViewMetrics.getInstance().logViewerASINRenderedFirstTime(
                productASIN, ARFezMetricsHelper.getInstance().renderAttribution
            )
            asinRenderedFirstTime = true
        }

        ARViewMetrics.getInstance().logViewerASINRendered(
            productASIN, ARFezMetricsHelper.getInstance().renderAttribution
        )

    }

    override fun logProductPlacedMetric() {
    }

    override fun getProgressBarIndex(): Int {
        return 0
    }

    override fun onNextFrame(image: Image) {
        // While the picker is hidden, frames are only closed, and no bitmap work is done.
        if (view.isFacePickerShowing()) {
            val bitmap = BitmapUtils.yuvToRGB(image, view.context, image.width, image.height)
            bitmap?.let {
                /**
                 * Rotate and mirror the camera frame for the preview
                 */
                val matrix = Matrix()
                // Rotating by -90 and then mirroring horizontally turns a W×H frame into H×W, so a
                // 640×480 frame yields a 480×640 thumbnail.
                matrix.postRotate(-90F)
                matrix.postScale(-1f, 1f, it.getWidth() / 2f, it.getHeight() / 2f)
                val thumbnailBitmap = Bitmap.createBitmap(it, 0, 0, it.getWidth(), it.getHeight(), matrix, true)
                thumbnailBitmap?.let { tBitmap ->
                    view.setCameraPreviewImage(tBitmap)
                }
                // The converted frame is freed once the transformed copy exists, so only the
                // thumbnail stays in memory.
                it.recycle()
            }
        }
        // Runs on every path, including a hidden picker or a null conversion, so the camera buffer
        // is always released.
        image.close()
    }

    override fun onErrorLoading() {
        // Also reached when the lighting download fails.
        view.showNetworkError()
    }

    override fun onSuccessfulPISAResponse(arProduct: ARProduct) {
    }

    override fun onCameraPermissionGranted() {
    }
}
