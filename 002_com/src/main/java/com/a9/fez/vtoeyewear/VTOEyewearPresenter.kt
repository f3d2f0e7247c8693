/*
 * Links the eyewear fragment to its repository: it starts model and lighting downloads, looks up
 * variants and logs viewer metrics. It keeps the launch ASIN and the user's currently selected
 * ASIN, and onBackPressed uses them to decide between exiting directly and showing the exit
 * dialog. The first PISA product seen for each ASIN is cached, so switching back to a known
 * variant downloads from the cached URL without fetching metadata again. Repository callbacks
 * drive the view's spinner and lighting, and the plane, motion, light and feature callbacks do
 * nothing here.
 */
package com.a9.fez.vtoeyewear

import android.content.Context

import com.a9.fez.base.BaseARPresenter
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.helpers.ARExperienceType
import com.a9.fez.helpers.ARFezMetricsHelper
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.pisa.VariantsRepository
import com.google.common.base.Strings

import java.io.File

class VTOEyewearPresenter(context: Context?, view: VTOEyewearContract.View, repository: VTOEyewearContract.Repository, private val ingressASIN: String)
    : BaseARPresenter<VTOEyewearContract.View, VTOEyewearContract.Repository>(view, repository), VTOEyewearContract.Presenter {
    /**
     * Makes the first-render metric fire only once for the lifetime of this presenter.
     */
    private var asinRenderedFirstTime = false
    /**
     * Reset by resetFaceDetectedMetric when the fragment pauses, so the face-detected metric can
     * be logged again afterwards.
     */
    private var faceDetectedFirstTime = false
    /**
     * Separate repository for variant lookups; its listener comes from setVariantsResponseHandler,
     * which must be called before getProductVariants for results to arrive.
     */
    private val variantsRepository: VariantsRepository = VariantsRepository(context, null)
    /**
     * Starts equal to the launch ASIN and changes only through updateSelectedASIN.
     */
    private var selectedASIN = ingressASIN
    /**
     * Filled by onSuccessfulPISAResponse and read by getProductMetaDataAndDownloadModel.
     */
    private val asinProductInfoMap: MutableMap<String, ARProduct> = LinkedHashMap()

    override fun getProgressBarIndex(): Int {
        return 0
    }

    override fun requiresTapToPlace(): Boolean {
        return false
    }

    override fun getProductVariants(asin: String) {
        variantsRepository.getProductVariants(asin)
    }

    override fun onSurfaceCreated() {
        // A null or empty model URL leads to a metadata fetch for productAsin, followed by a
        // download; otherwise the model for the anchor ASIN is downloaded directly. Lighting and
        // shaders are requested in both cases.
        if (Strings.isNullOrEmpty(view.modelDownloadUrl)) {
            repository.getMetaDataAndDownloadModel(productAsin)
        } else { // Ingress product requires model download starts on onSurfaceCreate
            repository.downloadAndExtractModelV2(view.modelDownloadUrl, view.anchorProductAsin, false)
        }
        repository.downloadVTOIBLFilament(view)
        repository.extractShaders()
    }

    override fun onPlaneTapped() {}
    override fun onTapToPlaceShown() {}
    override fun onCameraPermissionGranted() {}
    override fun setVariantsResponseHandler(handler: VariantsRepository.ARPisaVariantsListener) {
        variantsRepository.setListener(handler)
    }

    override fun updateSelectedASIN(asin: String) {
        selectedASIN = asin
    }

    override fun getProductMetaDataAndDownloadModel(asin: String) {
        // Example: when variant B is first selected it is not cached, so its metadata is fetched;
        // the PISA response then caches B, and selecting B again goes straight to the download.
        val productInfo = asinProductInfoMap[asin]
        // If product asin information is not available, fetch the
        // metadata for that product asin and then download the model.
        if (productInfo == null) {
            repository.getMetaDataAndDownloadModel(asin)
            return
        }
        repository.downloadAndExtractModelV2(productInfo.modelDownloadUrl, asin, false)
    }

    override fun hidePlusButton() {}
    override fun onUpdateLoading(progress: Float) {

    }

    override fun onStartLoading() {
    }

    override fun logProductPlacedMetric() {}
    override fun onExcessiveMotionDetected() {}
    override fun onExcessiveMotionNotDetected() {}
    override fun onTapGesture(): Boolean {
        return false
    }

    override fun onLowLightDetected() {}
    override fun onLowLightNotDetected() {}
    override fun onPlaneScanComplete(isComplete: Boolean) {}
    override fun onInSufficientFeaturesDetected() {}
    override fun onInSufficientFeaturesNotDetected() {}
    override fun resetFaceDetectedMetric() {
        faceDetectedFirstTime = false
    }

    override fun onIBLSuccess(iblFilament: File?) {
        view.setIBLToEngine(iblFilament)
    }

    override fun getExperienceType(): ARExperienceType {
        return ARExperienceType.VTO_EYEWEAR_EXPERIENCE
    }

    override fun onTrackablesDetected() {
        // Logs face detection only once until resetFaceDetectedMetric clears the flag.
        if (!faceDetectedFirstTime) {
            ARViewMetrics.getInstance().logViewerFaceDetected(productAsin)
            faceDetectedFirstTime = true
        }
    }

    override fun onSuccessfulPISAResponse(product: ARProduct?) {
        // Products that are null or have no ASIN are ignored. For a repeated ASIN the first
        // product is kept, so later responses never replace its cached URL.
        if (product == null) return
        val asin = product.asin ?: return
        if (asinProductInfoMap[asin] == null) { // Add only first detected product into the information map
            asinProductInfoMap[asin] = product
        }
    }

    override fun onModelDownloadStart() {
        // The view delays the spinner by 1000 ms, so short downloads never show it.
        view.showLoadingSpinner()
    }

    override fun onModelDownloadComplete() {
        view.modelLoadingComplete()
    }

    override fun onModelPlaced(productASIN: String?) {
        super.onModelPlaced(productASIN)
        // The first placement logs both the first-render metric and the per-render metric; every
        // later placement logs only the per-render metric.
        if (!asinRenderedFirstTime) {
            ARViewMetrics.getInstance().logViewerASINRenderedFirstTime(productASIN, ARFezMetricsHelper.getInstance().renderAttribution)
            asinRenderedFirstTime = true
        }
        ARViewMetrics.getInstance().logViewerASINRendered(productASIN, ARFezMetricsHelper.getInstance().renderAttribution)
    }

    override fun onErrorLoading() {
        view.showNetworkError()
    }

    override fun onBackPressed() {
        view.dismissCameraDialog()
        // The spinner is hidden and the camera dialog is dismissed before the exit decision.
        view.hideLoadingSpinner()

        // If the current selected ASIN is as same as the initial ASIN which launch the experience, no need to show exit dialog
        if (ingressASIN == selectedASIN) {
            view.exitExperience()
        } else {
            view.showExitDialog()
        }
    }

    override fun onPostDownload() {

    }

}
