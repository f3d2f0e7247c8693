/*
 * Builds the eyewear try-on screen and relays user actions to the presenter. onCreateView creates
 * the repository and presenter, registers this fragment for variant results and requests variants;
 * onViewCreated then finds the spinner, bottom sheet and back button. The loading spinner is
 * hidden only once both the variants response and the model download have finished, in either
 * order, tracked by two atomic flags. Back presses go to the bottom sheet first and then to the
 * presenter, which either exits or calls showExitDialog, whose buttons lead to onExitConfirmed or
 * onExitCancelled.
 */
package com.a9.fez.vtoeyewear

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.a9.fez.R
import com.a9.fez.base.BaseARFragment
import com.a9.fez.datamodels.variants.ARVariantsProperties
import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.helpers.FezDialogType
import com.a9.fez.pisa.VariantsRepository
import com.a9.fez.ui.components.VTOBottomSheetView
import com.a9.fez.ui.components.VariantsViewCallback
import com.a9.fez.ui.variants.ProductMetadata

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implementation of Fragment which needs to be plugged into Ar view to launch the eyewear experience.
 *
 */
class VTOEyewearFragment : BaseARFragment<VTOEyewearContract.Presenter?>(), VariantsRepository.ARPisaVariantsListener, VariantsViewCallback, VTOEyewearContract.View {
    /**
     * Root view returned to the host; vto_eyewear_fragment is inflated into it, and all view
     * lookups in onViewCreated search it.
     */
    private lateinit var masterLayout: RelativeLayout
    private lateinit var vtoBottomSheetView: VTOBottomSheetView
    private lateinit var backButton: View
    private lateinit var loadingDialog: ProgressBar
    /**
     * Set true on variants success or failure; together with modelLoaded it decides when
     * hideLoadingSpinner may run.
     */
    private var variantsResponseReceived = AtomicBoolean(false)
    private var modelLoaded = AtomicBoolean(false)
    /**
     * Kept as one instance so showLoadingSpinner can post it and hideLoadingSpinner can cancel
     * that same pending post.
     */
    private lateinit var showLoadingDialogRunnable: Runnable
    /**
     * Non-null copy of the launch ASIN that onASINChanged never changes, unlike
     * ingressProductAsin; onExitCancelled logs this value while onExitConfirmed logs the currently
     * selected one.
     */
    private lateinit var ingressASIN: String
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the fragment was started without an ingress ASIN.
        ingressASIN = ingressProductAsin!!
        val repository = VTOEyewearRepository(context, ingressProductAsin)
        presenter = VTOEyewearPresenter(context, this, repository, ingressProductAsin)
        masterLayout = inflater.inflate(R.layout.base_fragment, null).findViewById<View>(R.id.master_layout) as RelativeLayout
        inflater.inflate(R.layout.vto_eyewear_fragment, masterLayout)
        // Both flags start false so a recreated view waits again for both completions before
        // hiding the spinner.
        variantsResponseReceived.set(false)
        modelLoaded.set(false)
        // The listener is registered before the request so the variants response reaches this
        // fragment.
        presenter!!.setVariantsResponseHandler(this)
        presenter!!.getProductVariants(ingressProductAsin)
        return masterLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = masterLayout.findViewById(R.id.model_download_loading_spinner)
        showLoadingDialogRunnable = Runnable { loadingDialog.visibility = View.VISIBLE }
        vtoBottomSheetView = masterLayout.findViewById(R.id.vto_drawer)
        vtoBottomSheetView.setCallback(this)
        backButton = masterLayout.findViewById(R.id.ar_back_button)
        backButton.setOnClickListener { presenter!!.onBackPressed() }
    }

    override fun onTapGesture(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isProgressBarVisible(): Boolean {
        TODO("Not yet implemented")
    }

    override fun onRescanSelected() {
        TODO("Not yet implemented")
    }

    override fun onRescanCancelled() {
        TODO("Not yet implemented")
    }

    override fun onExitConfirmed() {
        // Logs "ViewDetails", closes the dialog, then opens the detail page and finishes the
        // fragment.
        ARViewMetrics.getInstance().logViewerCloseSelected(ingressProductAsin, "ViewDetails")
        fezDialogHelper?.dismissCurrentDialog()
        navigateToProductDetailsPage()
    }

    private fun navigateToProductDetailsPage() {
        presenter!!.showProductDetailPage()
        exitExperience()
    }

    override fun onExitCancelled() {
        // Logs "ExitAndDiscard" and leaves without opening the product detail page.
        ARViewMetrics.getInstance().logViewerCloseSelected(ingressASIN, "ExitAndDiscard")
        dismissDialogAndExitExperience()
    }

    override fun exitExperience() {
        finishFragment()
    }

    /**
     * vtoBottomSheetView must already be set in onViewCreated. With productMap size 3 the sheet is
     * filled and shown; with size 1 it is left unchanged. Either way the variants response counts
     * as received.
     */
    override fun onGetVariantsSuccess(asin: String, properties: ARVariantsProperties?) {
        val arVariants = Variants(properties)
        val isParent = arVariants.productMap.size > 1
        if (isParent) {
            vtoBottomSheetView.updateARVariantProperties(arVariants, asin)
            vtoBottomSheetView.visibility = View.VISIBLE
        }
        variantsLoadingComplete()
    }

    /**
     * A failure still marks the response received, so the spinner can be hidden once the model is
     * loaded.
     */
    override fun onGetVariantsFailure() {
        variantsLoadingComplete()
    }

    /**
     * The steps run in this order so the presenter knows the new selection before the download
     * starts, which in turn lets onBackPressed choose between exiting and showing the exit dialog.
     */
    override fun onASINChanged(productMetadata: ProductMetadata) {
        // 1. Update ingress ASIN and anchor ASIN
        ingressProductAsin = productMetadata.asin
        anchorProductAsin = productMetadata.asin

        // 2. Update presenter selected ASIN for switch variants use case
        presenter!!.updateSelectedASIN(ingressProductAsin!!)

        // 3. Make call to download model. It will call PISA if model download URL is not available
        presenter!!.getProductMetaDataAndDownloadModel(productMetadata.asin)
    }

    override fun onProductDetailsClicked() {
        navigateToProductDetailsPage()
    }

    override fun showExitDialog() {
        fezDialogHelper?.showDialog(FezDialogType.VTO_EXIT, View.OnClickListener { onExitConfirmed() }, View.OnClickListener { onExitCancelled() }, DialogInterface.OnDismissListener { })
    }

    /**
     * If hideLoadingSpinner runs before the 1000 ms have passed, it removes this pending post, so
     * quick loads never show the spinner.
     */
    override fun showLoadingSpinner() {
        // Show loading dialog with 1sec delay
        mainLooperHandler.postDelayed(showLoadingDialogRunnable, 1000)
    }

    /**
     * Example: the load finishes at 400 ms, the spinner is still hidden, so the pending show is
     * cancelled. If it finishes at 1500 ms, the spinner is visible and disappears at 2000 ms.
     */
    override fun hideLoadingSpinner() {
        // Hide loading dialog from user after 500 msecs
        if (loadingDialog.visibility == View.VISIBLE) {
            mainLooperHandler.postDelayed({ loadingDialog.visibility = View.GONE }, 500)
        } else {
            mainLooperHandler.removeCallbacks(showLoadingDialogRunnable)
        }
    }

    /**
     * Whichever of this method and modelLoadingComplete runs second calls hideLoadingSpinner.
     */
    private fun variantsLoadingComplete() {
        variantsResponseReceived.set(true)
        if (modelLoaded.get()) {
            hideLoadingSpinner()
        }
    }

    override fun backPressed() {
        // If the bottom sheet consumes the back press, for example by collapsing, the presenter
        // never sees it.
        if (vtoBottomSheetView.handleBackPress()) {
            return
        }
        presenter!!.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Resets the face metric and ends the experience on any pause, so resuming does not return
        // to this screen.
        presenter!!.resetFaceDetectedMetric()
        finishFragment()
    }

    override fun onStop() {
        super.onStop()
        if (fezDialogHelper.isDialogShowing) {
            fezDialogHelper.dismissCurrentDialog()
        }
    }

    /**
     * Mirrors variantsLoadingComplete: the spinner hides only after the variants response has also
     * arrived.
     */
    override fun modelLoadingComplete() {
        modelLoaded.set(true)
        if (variantsResponseReceived.get()) {
            hideLoadingSpinner()
        }
    }

    companion object
}
