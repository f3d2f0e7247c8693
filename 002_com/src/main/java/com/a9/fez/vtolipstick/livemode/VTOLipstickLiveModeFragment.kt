/*
 * Hosts the live camera lipstick try-on inside a VTOLipstickContainer parent and passes models and
 * intensity to the AR engine. onCreate gets the shared LipstickViewModel and reads the initial
 * mask and intensity from arguments. onCreateView starts observing view-model states and builds
 * the presenter and layout, and onResume observes engine state and lip landmarks. The mask bytes
 * arrive through arguments, an ingress state or a download state, and are sent to the engine when
 * it reports Initialized. A later download adds the product or replaces it, depending on
 * productsInTheScene.
 */
package com.a9.fez.vtolipstick.livemode

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.a9.fez.ARLog
import com.a9.fez.R
import com.a9.fez.base.BaseARFragment
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.engine.AREngine
import com.a9.fez.engine.UIAction
import com.a9.fez.engine.states.RenderingEngineState
import com.a9.fez.helpers.ARFezMetricsHelper
import com.a9.fez.ui.components.InterestPointsOverlayView
import com.a9.fez.vtolipstick.LipstickViewModel
import com.a9.fez.vtolipstick.LipstickViewState
import com.a9.fez.vtolipstick.VTOLipstickContainer
import com.a9.fez.vtolipstick.VTOLipstickModeFragmentContract
import com.a9.vs.mobile.library.impl.jni.LipLandmarks

class VTOLipstickLiveModeFragment : BaseARFragment<VTOLipstickLiveModePresenter>(),
    VTOLipstickModeFragmentContract {
    private lateinit var viewModel: LipstickViewModel
    /**
     * Holds the latest mask model bytes. Arguments, ingress states and download states all
     * overwrite it, and onEngineInitialized reads it.
     */
    private var maskByteArray: ByteArray? = null
    private lateinit var masterLayout: RelativeLayout
    /**
     * Kept in a field so that each model load or engine initialization sends the current intensity
     * again.
     */
    private var intensity: Int = 100

    private lateinit var interestPointsOverlayView: InterestPointsOverlayView

    private lateinit var ingressASIN: String

    companion object {
        private const val TAG = "VTOLipstickLiveModeFragment"

        /**
         * The bundle may carry modelByteArray and intensity, which onCreate reads.
         */
        fun newInstance(bundle: Bundle): VTOLipstickLiveModeFragment {
            val fragment = VTOLipstickLiveModeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewModel is set in onCreate, which runs before onCreateView. Using viewLifecycleOwner
        // stops updates once the view is destroyed.
        observeUIStateChanges(viewLifecycleOwner)
        ingressASIN = ingressProductAsin
        presenter = VTOLipstickLiveModePresenter(requireContext(), this, VTOLipstickLiveModeRepository(requireContext(), ingressProductAsin), ingressProductAsin)

        val rootView = inflater.inflate(R.layout.base_fragment, null) as View
        masterLayout = rootView.findViewById(R.id.master_layout)
        inflater.inflate(R.layout.vto_lipstick_live_fragment, masterLayout)
        interestPointsOverlayView = rootView.findViewById(R.id.interest_points_debug_view)
        return masterLayout
    }

    override fun onResume() {
        super.onResume()

        // These run on every resume. The observers are held in fields, and LiveData ignores a
        // repeat registration of the same observer with the same owner, so calling this again does
        // not add duplicates.
        observeEngineState()
        observeTrackedLandmarks()
    }

    /**
     * Each landmark update is drawn on the interest-points debug overlay.
     */
    private val trackedLandmarksObserver = Observer<LipLandmarks> {
        interestPointsOverlayView.setInterestPoints(it)
    }

    private fun observeTrackedLandmarks() {
        if (mArEngineContract != null) {
            (mArEngineContract as AREngine).getLipLandmarkTrackingData().observe(this, trackedLandmarksObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to the fragment the parent provides, so every fragment using
        // that owner shares one instance. The cast throws if the parent is not a
        // VTOLipstickContainer.
        viewModel = ViewModelProviders.of((parentFragment as VTOLipstickContainer).provideFragment())
            .get(LipstickViewModel::class.java)

        maskByteArray = arguments?.getByteArray("modelByteArray")

        // Bundle.getInt returns 0 for a missing key. So if arguments exist without intensity, the
        // value is 0, and 100 is used only when arguments is null.
        intensity = arguments?.getInt("intensity") ?: 100
        ARFezMetricsHelper.getInstance().setRenderAttribution("LipstickLive")
    }

    private fun observeUIStateChanges(owner: androidx.lifecycle.LifecycleOwner) {
        viewModel.uiState.observe(owner, Observer {
            // Only the two success states change fields; every other state is just logged.
            when (it) {
                is LipstickViewState.ASINModelDownloadSuccess -> onASINModelDownloaded(
                    it.extractedModel,
                    it.productInfo
                )
                is LipstickViewState.ASINModelDownloading -> {
                    ARLog.i(TAG, "asinmodeldownloading")
                }
                is LipstickViewState.Failed -> {
                    ARLog.i(TAG, "failed")
                }
                is LipstickViewState.IngressDataLoading -> {
                    ARLog.i(TAG, "Ingress data lading")
                }
                is LipstickViewState.IngressDataLoadingSuccess -> {
                    // The bytes are only stored here and reach the engine later through
                    // onEngineInitialized.
                    maskByteArray = it.extractedModel
                }
                is LipstickViewState.Success -> {
                    ARLog.i(TAG, "success")
                }
                else -> {
                    ARLog.i(TAG, "else")
                }
            }
        })
    }

    /**
     * Initialized sends the current mask to the engine, and Error asks the parent container to
     * show its general error.
     */
    private val engineStateObserver = Observer<RenderingEngineState?> {
        when (it) {
            RenderingEngineState.Initializing -> {
                ARLog.i(TAG, "Initializing")
            }
            RenderingEngineState.Initialized -> onEngineInitialized()
            RenderingEngineState.Error -> {
                ARLog.i(TAG, "Engine Error")
                (parentFragment as VTOLipstickContainer).showGeneralError()
            }
            null -> {
                ARLog.i(TAG, "null engine state")
            }
            else -> {
            }
        }
    }

    private fun observeEngineState() {
        if (mArEngineContract != null) {
            (mArEngineContract as AREngine).getRenderingEngineLiveData()?.observe(this, engineStateObserver)
        }
    }

    /**
     * Sends whatever mask, product and intensity are held at this moment as MODEL_DOWNLOADED. It
     * then counts one product in the scene, so a later download replaces the model instead of
     * adding one.
     */
    private fun onEngineInitialized() {
        val bundle = Bundle()
        bundle.putByteArray("modelByteArray", maskByteArray)
        bundle.putSerializable("product", mProduct)
        bundle.putInt("setLipstickIntensity", intensity)

        (mArEngineContract as AREngine).onUIAction(UIAction.MODEL_DOWNLOADED, bundle)
        productsInTheScene++
    }

    /**
     * The fields are stored before the early return, so onEngineInitialized can still use them if
     * the engine or presenter isn't ready yet.
     */
    fun onASINModelDownloaded(extractedModel: ByteArray, productInfo: ARProduct) {
        mProduct = productInfo
        maskByteArray = extractedModel

        if (mArEngineContract == null || presenter == null || mProduct == null) return

        // For example, the first download with productsInTheScene at 0 adds the product and raises
        // the count to 1, and the next download replaces it.
        when {
            productsInTheScene > 0 -> mArEngineContract.replaceASINModel(extractedModel, mProduct, mProduct.asin)
            else -> {
                mArEngineContract.addArProduct(extractedModel, mProduct, mProduct.asin)
                productsInTheScene++
            }
        }
        // Reapplies the stored intensity to the model that was just added or replaced.
        updateIntensity(intensity)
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
        TODO("Not yet implemented")
    }

    override fun onExitCancelled() {
        TODO("Not yet implemented")
    }

    override fun logARSessionEndMetric() {
        //Do nothing
    }

    override fun logARSessionStartMetric() {
        //Do nothing
    }

    override fun exitExperience() {
        (parentFragment as VTOLipstickContainer).finishFragment()
    }

    override fun onTapGesture(): Boolean = TODO("Not yet implemented")

    /**
     * Forwards the bitmap to the parent, which must be a VTOLipstickContainer.
     */
    fun setCameraPreviewImage(bitmap: Bitmap?) {
        (parentFragment as VTOLipstickContainer).setCameraPreviewImage(bitmap)
    }

    /**
     * The value is stored even when there is no engine, so the next engine initialization or model
     * load still applies it.
     */
    override fun updateIntensity(intensity: Int) {
        this.intensity = intensity

        val bundle = Bundle()
        bundle.putInt("intensity", intensity)
        if (mArEngineContract != null) {
            (mArEngineContract as AREngine).onUIAction(UIAction.UPDATE_INTENSITY, bundle)
        }
    }

    fun isFacePickerShowing() : Boolean{
        return (parentFragment as VTOLipstickContainer).isFacePickerShowing()
    }
}
