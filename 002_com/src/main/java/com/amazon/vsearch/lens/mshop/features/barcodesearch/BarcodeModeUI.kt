/*
 * Runs a camera scan for barcodes, QR, DataMatrix and smile codes as a fragment, with a pulsing
 * overlay and a bottom-sheet failure drawer. onCreateView builds the views and the drawer, and
 * onActivityCreated builds the CameraSearch, its event listener and the results processor.
 * Lifecycle, network and parent-feature callbacks route through startScanning and stopScanning,
 * which share the searchInProgress flag so that at most one scan runs at a time. A final result
 * stops the scan and goes to the processor. Errors, timeouts and cancellation show the drawer,
 * whose listeners stop scanning while it is visible and restart it on cancel or try again.
 */
package com.amazon.vsearch.lens.mshop.features.barcodesearch

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amazon.mShop.rendering.MShopBaseFragment
import com.amazon.mShop.util.DebugUtil
import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.api.camerasearch.CameraSearch
import com.amazon.vsearch.lens.api.camerasearch.CameraSearchEventListener
import com.amazon.vsearch.lens.api.error.LensError
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.api.search.SearchServiceType
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.A9VSLensResultsInterface
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.A9VSLensResultsProcessor
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper
import com.amazon.vsearch.lens.mshop.metrics.session.A9VSModesSession
import com.amazon.vsearch.lens.mshop.metrics.session.FseSessionId
import com.amazon.vsearch.lens.ui.R
import com.amazon.vsearch.util.SearchUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The timeout is passed unchanged to the camera search builder. hasCameraPermissions is a var
 * because resumeFeature overwrites it, and startScanning does nothing while it is false.
 */
class BarcodeModeUI constructor(
    val lensManager: LensManager,
    val timeout: Long,
    var hasCameraPermissions: Boolean
) : MShopBaseFragment(), A9VSLensResultsInterface, SecondaryModeInterface {

    /**
     * Keeps the intent-detected metric to one log per scan; startScanning clears it each time a
     * scan begins.
     */
    private var intentDetectionLogged: Boolean = false
    private var cameraSearch: CameraSearch? = null
    private var cameraSearchEventListener: CameraSearchEventListener? = null
    private lateinit var a9VSLensResultsProcessor: A9VSLensResultsProcessor
    private var smartStringTextView: TextView? = null
    private lateinit var barcodeOverlay: View
    private var overlayAnimator: ObjectAnimator? = null
    /**
     * True from a successful startScanning until stopScanning. It blocks a second start and makes
     * onFinalResult drop results that arrive after a stop.
     */
    private val searchInProgress = AtomicBoolean(false)
    /**
     * Assigned in setUpFailureDrawer during onCreateView, so onPause, showFailureDialog and the
     * search listener may only touch it after the view has been created.
     */
    private lateinit var flpDialog: BottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val root: View = inflater.inflate(R.layout.barcode_search_mode, container, false)
        barcodeOverlay = root.findViewById(R.id.a9vs_modes_barcode_view)
        smartStringTextView = root.findViewById(R.id.barcode_search_smart_string)
        setUpFailureDrawer()
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener built here calls a9VSLensResultsProcessor in onFinalResult, so the
        // processor must be assigned right after, before any scan can start.
        initSearchInstance()
        a9VSLensResultsProcessor =
            A9VSLensResultsProcessor(
                requireContext(),
                METRIC_SUB_PAGE_TYPE,
                UI_MODE_VALUE,
                this
            )
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so a scan starts if the feature is active
        // and camera permissions are granted.
        if (!searchInProgress.get()) {
            startScanning()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the failure drawer from staying open over a paused fragment.
        flpDialog.dismiss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // If the view is hidden don't decode
        if (hidden) {
            stopScanning()
        }
    }

    override fun resumeFeature(hasCameraPermissions: Boolean) {
        this.hasCameraPermissions = hasCameraPermissions
        // Each activation sets the metrics key, resets the modes session ID and logs a new mode
        // session before scanning begins.
        ModesMetricsWrapper.setsCurrentModeMetricsKey(METRIC_SUB_PAGE_TYPE)
        A9VSModesSession.getInstance().resetA9VSModesSessionID()
        ModesMetricsWrapper.logModeSessionStarted()
        // startScanning reads parentFragment, so it is only called while the fragment is attached.
        if (isAdded) {
            startScanning()
        }
    }

    override fun pauseFeature() {
        stopScanning()
    }

    override fun onNetworkConnectionChanged(connected: Boolean) {
        if (connected) {
            startScanning()
        } else {
            stopScanning()
        }
    }

    override fun showFailureDialog() {
        // The parent must be a PrimaryFeatureContainer, since the cast throws otherwise. An
        // inactive feature never shows the drawer.
        if (!(parentFragment as PrimaryFeatureContainer).isActive) {
            return
        }
        if (activity != null && !isHidden) {
            // The isShowing check avoids calling show on a drawer that is already open.
            if (!flpDialog.isShowing) {
                flpDialog.show()
            }
        }
    }

    override fun resultsDisplayed() {
        finish()
    }

    //region private methods

    private fun setUpFailureDrawer() {
        flpDialog = BottomSheetDialog(requireContext(), R.style.a9vs_bottom_dialog)
        flpDialog.setContentView(R.layout.barcode_failure_dialog)
        // Opening the drawer stops the scan, so scanning and the drawer are never active at once.
        flpDialog.setOnShowListener {
            ModesMetricsWrapper.logFailureDisplayed()
            stopScanning()
        }
        // Back or an outside tap cancels the drawer, and the scan restarts.
        flpDialog.setOnCancelListener {
            ModesMetricsWrapper.logFailureBackToSearchSelected()
            startScanning()
        }
        // dismiss does not fire the cancel listener, so the scan is restarted explicitly here.
        flpDialog.findViewById<TextView>(R.id.a9vs_ss_try_again)?.setOnClickListener {
            ModesMetricsWrapper.logFailureTryAgainSelected(1)
            flpDialog.dismiss()
            startScanning()
        }
        // Opens a blank text search, and scanning stays stopped.
        flpDialog.findViewById<TextView>(R.id.a9vs_ss_text_search)?.setOnClickListener {
            SearchUtil.launchBlankSearch("")
            ModesMetricsWrapper.logFailureTypeSelected(1)
            flpDialog.dismiss()
        }
    }

    private fun initSearchInstance() {
        val cameraSearchBuilder = lensManager.obtainCameraSearchBuilder()
        // These entries are sent to the search service as additional body parameters.
        val map: MutableMap<String, String> = HashMap()
        map[CLIENT_VERSION_KEY] = CLIENT_VERSION_VALUE
        map[UI_MODE_KEY] = UI_MODE_VALUE
        cameraSearchEventListener = object : CameraSearchEventListener {
            override fun onCameraSearchDetectIntent(mode: String) {
                if (intentDetectionLogged) {
                    return
                }
                // The metric is logged only for an exact match with BARCODE_MODE_INTENT_NAME;
                // other modes leave the flag unset.
                if (BARCODE_MODE_INTENT_NAME == mode) {
                    intentDetectionLogged = true
                    ModesMetricsWrapper.logModeIntentDetected()
                    DebugUtil.Log.d(TAG, "onCameraSearchDetectIntent: $mode")
                }
            }

            override fun onCameraSearchReceiveBoringScene() {
                // No-op
            }

            // Unlike showFailureDialog, this shows the drawer directly, without the hidden or
            // isShowing checks.
            override fun onCameraSearchCancelled(error: LensError) {
                DebugUtil.Log.d(TAG, "onCameraSearchCancelled: $error")
                // Show the failure drawer only if the feature is active
                if ((parentFragment as PrimaryFeatureContainer).isActive) {
                    flpDialog.show()
                }
            }

            override fun onCameraSearchReceiveDarkScene() {
                DebugUtil.Log.d(TAG, "onCameraSearchReceiveDarkScene")
                // This path checks the parent's type before casting, so a missing or other parent
                // is ignored.
                if (parentFragment != null && parentFragment is PrimaryFeatureContainer) {
                    (parentFragment as PrimaryFeatureContainer).showLowLightNotification()
                }
            }

            override fun onCameraSearchFailWithError(error: LensError) {
                DebugUtil.Log.d(TAG, "onCameraSearchFailWithError: $error")
                if ((parentFragment as PrimaryFeatureContainer).isActive) {
                    flpDialog.show()
                }
            }

            override fun onCameraSearchFailWithTimeOut() {
                DebugUtil.Log.d(TAG, "onCameraSearchFailWithTimeOut")
                if ((parentFragment as PrimaryFeatureContainer).isActive) {
                    flpDialog.show()
                }
            }

            override fun onIntermediateResult(intermediateResult: LensResult) {
                DebugUtil.Log.d(TAG, "onIntermediateResult: $intermediateResult")
            }

            override fun onFinalResult(result: LensResult) {
                // Drops a result that arrives after stopScanning, for example once the drawer has
                // opened.
                if (!searchInProgress.get()) {
                    return
                }
                DebugUtil.Log.d(TAG, "onFinalResult: $result")
                // Stopping first clears searchInProgress, so a second final result from the same
                // scan is ignored.
                stopScanning()
                a9VSLensResultsProcessor.processResults(
                    result,
                    FseSessionId.getInstance().get()
                )
            }

            override fun onCameraSearchDecodeItem(
                mode: String,
                value: String?
            ) {
                ModesMetricsWrapper.logModeDecoded(mode, value)
            }
        }
        // Enables five service types, hides interest points and ties the search to this fragment's
        // lifecycle.
        cameraSearch = cameraSearchBuilder
            .useSearchServices(
                SearchServiceType.VSEARCH,
                SearchServiceType.BARCODE,
                SearchServiceType.QRCODE,
                SearchServiceType.DATAMATRIX,
                SearchServiceType.SMILECODE
            )
            .additionalBodyParams(map)
            .shouldShowInterestPoints(false)
            .bindToLifecycle(this)
            .timeout(timeout)
            .eventListener(cameraSearchEventListener as CameraSearchEventListener)
            .build()
    }

    /**
     * Starts a camera search when the feature is active, camera permissions
     * are granted and no search is already in progress.
     */
    private fun startScanning() {
        if (!(parentFragment as PrimaryFeatureContainer).isActive) {
            return
        }
        if (!hasCameraPermissions) {
            return
        }
        // cameraSearch is null until onActivityCreated, so earlier calls do nothing.
        if (cameraSearch != null && !searchInProgress.get()) {
            cameraSearch?.start()
            DebugUtil.Log.d(
                TAG,
                "startScanning, fseID: " + cameraSearch?.getSessionID()
            )
            view?.visibility = View.VISIBLE
            startAnimation()
            // The session ID is read after start and shared with the results processor through
            // FseSessionId.
            FseSessionId.getInstance().set(cameraSearch?.getSessionID())
            ModesMetricsWrapper.setsCurrentModeMetricsKey(METRIC_SUB_PAGE_TYPE)
            ModesMetricsWrapper.logSearchStartedWithTimers()
            intentDetectionLogged = false
            // Set last, so the flag turns true only after the search, the animation and the
            // metrics have all started.
            searchInProgress.set(true)
        }
    }

    private fun stopScanning() {
        // Hiding the whole fragment view and cancelling the animator undo what startScanning
        // showed.
        view?.visibility = View.GONE
        overlayAnimator?.cancel()
        cameraSearch?.stop()
        DebugUtil.Log.d(TAG, "stopScanning")
        searchInProgress.set(false)
    }

    private fun startAnimation() {
        // One cycle goes from alpha 0.5 up to 1 and back to 0.5 over 3000 ms. The values are
        // symmetric, so REVERSE repeats look the same as forward ones.
        val barcodeAlphaAnimator =
            ObjectAnimator.ofFloat(
                barcodeOverlay,
                "alpha",
                FIFTY_PERCENT_ALPHA,
                SEVENTY_FIVE_PERCENT_ALPHA,
                END_ALPHA,
                SEVENTY_FIVE_PERCENT_ALPHA,
                FIFTY_PERCENT_ALPHA
            )
                .setDuration(ANIM_DURATION)
        barcodeAlphaAnimator.repeatMode = ValueAnimator.REVERSE
        barcodeAlphaAnimator.repeatCount = ValueAnimator.INFINITE
        // Cancelling the previous animator keeps only one pulse running on the overlay.
        overlayAnimator?.cancel()
        barcodeAlphaAnimator.start()
        overlayAnimator = barcodeAlphaAnimator
    }

    //endregion

    companion object {
        private const val UI_MODE_KEY = "uiMode"
        private const val UI_MODE_VALUE = "barcode_scanner"
        private val TAG = BarcodeModeUI::class.java.simpleName
        private const val CLIENT_VERSION_KEY = "clientMessageVersion"
        private const val CLIENT_VERSION_VALUE = "1.0"
        /**
         * These alpha keyframes and the 3000 ms duration are used only by startAnimation.
         */
        private const val FIFTY_PERCENT_ALPHA = 0.5f
        private const val SEVENTY_FIVE_PERCENT_ALPHA = 0.75f
        private const val END_ALPHA = 1f
        private const val ANIM_DURATION = 3000L
        /**
         * Used both as the metrics mode key and as the processor's sub-page type.
         */
        private const val METRIC_SUB_PAGE_TYPE = "BarcodeScanner"
        private const val BARCODE_MODE_INTENT_NAME = "BARCODE_MOD"
    }

}
