/*
 * Shows a lipstick try-on on a still face image drawn by an AR engine, feeding it the state held
 * in view models shared with the parent container. When the view is created, the fragment sizes
 * the surface to a 4:3 portrait shape and starts watching lipstick and face-asset state. On resume
 * it builds a new AREngine, watches its engine and render state, sets up the surface with a fresh
 * EGL context and camera texture, and starts fetching an IBL lighting file. Product model, face
 * asset and intensity reach the engine as string-keyed Bundles, both when it reports Initialized
 * and whenever the view models change. onPause stops the engine and sets the reference to null, so
 * every engine call goes through a nullable field.
 */
package com.a9.fez.vtolipstick.staticmode

import android.opengl.EGLContext
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.a9.fez.ARLog
import com.a9.fez.R
import com.a9.fez.base.BaseARStaticView
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.engine.AREngine
import com.a9.fez.engine.GLHelper
import com.a9.fez.engine.UIAction
import com.a9.fez.engine.states.ModelRenderState
import com.a9.fez.engine.states.RenderingEngineState
import com.a9.fez.helpers.A9VSS3Service
import com.a9.fez.helpers.ARExperienceType
import com.a9.fez.helpers.ARFezMetricsHelper
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.vtolipstick.FaceModelViewState
import com.a9.fez.vtolipstick.FaceSwatchesViewModel
import com.a9.fez.vtolipstick.LipstickViewModel
import com.a9.fez.vtolipstick.LipstickViewState
import com.a9.fez.vtolipstick.VTOLipstickContainer
import com.a9.fez.vtolipstick.VTOLipstickExperience
import com.a9.fez.vtolipstick.VTOLipstickModeFragmentContract
import com.google.ar.core.exceptions.CameraNotAvailableException
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * A [Fragment] that represents VTO Lipstick Experience.
 */
class VTOLipstickStaticModeFragment : Fragment(), VTOLipstickModeFragmentContract {
    
    /**
     * Set by newInstance or by a model download; lateinit, so the engine-initialized handler
     * checks isInitialized before sending it.
     */
    private lateinit var product: ARProduct
    /**
     * Starts at 100 and is sent with every model load, so a later updateIntensity carries over to
     * models loaded afterwards.
     */
    private var intensity: Int = 100
    /**
     * Exists only between onResume and onPause; each resume creates a new engine, so calls made
     * while paused are dropped by the safe calls.
     */
    private var arEngineContract: AREngine? = null
    private lateinit var surfaceView: BaseARStaticView
    /**
     * Not reset in onPause, so the first-render metric is logged at most once per fragment
     * instance, even across resumes.
     */
    private var asinRenderedFirstTime = false
    /**
     * May be null; it is passed to the engine unchanged.
     */
    private var modelByteArray: ByteArray? = null
    private lateinit var viewModel: LipstickViewModel
    private lateinit var faceAssetZipFileName: String
    private lateinit var faceAssetsViewModel: FaceSwatchesViewModel
    private lateinit var a9VSS3Service: A9VSS3Service

    /**
     * Written by onNext on a background thread and read on the main thread inside the posted block
     * in onComplete.
     */
    private var iblFilamentFile: File? = null
    /**
     * Kept so onPause can cancel an unfinished download.
     */
    private var iblDisposable: Disposable? = null
    
    companion object {

        /**
         * Use this factory method to create a new instance of this fragment
         * using the provided parameters.
         *
         * @return A new instance of fragment VTOLipstickStaticModeFragment.
         */
        fun newInstance(
            product: ARProduct,
            faceBackgroundImageFileName: String,
            modelByteArray: ByteArray?,
            intensity: Int): VTOLipstickStaticModeFragment
        {
            // The values are placed straight in fields on the new instance, not in the fragment's
            // arguments Bundle.
            return VTOLipstickStaticModeFragment().apply{
                this.product = product
                this.faceAssetZipFileName = faceBackgroundImageFileName
                this.modelByteArray = modelByteArray
                this.intensity = intensity
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.vto_lipstick_static_mode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the attribution before any render, because logAsinRenderedSuccess reads
        // renderAttribution back when it logs metrics.
        val ARFezMetricsHelper = ARFezMetricsHelper.getInstance()
        ARFezMetricsHelper.setRenderAttribution("LipstickStatic")

        surfaceView = view.findViewById(R.id.static_surface_view)
        setSurfaceViewTo4by3() 
        // Both view models are scoped to the container's provided fragment, so they are shared
        // with it rather than owned by this fragment; the cast throws if the parent is not a
        // VTOLipstickContainer.
        viewModel = ViewModelProviders.of((parentFragment as VTOLipstickContainer).provideFragment()).get(LipstickViewModel::class.java)
        faceAssetsViewModel = ViewModelProviders.of((parentFragment as VTOLipstickContainer).provideFragment()).get(FaceSwatchesViewModel::class.java)
        observeFaceModelLoadingState()
        observeUIState()
    }

    private fun observeUIState() {
        // Bound to viewLifecycleOwner, so updates can arrive before onResume creates the engine;
        // the fields are still updated and are resent when the engine reports Initialized.
        viewModel.uiState.observe(viewLifecycleOwner, object : Observer<LipstickViewState>{
            override fun onChanged(viewState: LipstickViewState?) {
                when(viewState){
                    is LipstickViewState.ASINModelDownloadSuccess -> {
                        onASINModelDownloadSuccess(viewState.extractedModel, viewState.productInfo)
                    }
                    LipstickViewState.ASINModelDownloading -> {
                        ARLog.i("VTOLipstickStaticModeFragment", "ASIN MODEL downloading")
                    }
                    else -> {
                        ARLog.i("VTOLipstickStaticModeFragment", "no op")
                    }
                }
            }
        })
    }

    /**
     * Stores the product and bytes first, so a later engine Initialized event resends the same
     * model even if this call found no engine.
     */
    fun onASINModelDownloadSuccess(extractedModel: ByteArray, productInfo: ARProduct) {
        product = productInfo
        modelByteArray = extractedModel
        val data = Bundle()

        data.putSerializable("product", productInfo)
        data.putByteArray("modelByteArray", extractedModel)
        data.putInt("setLipstickIntensity", intensity)
        arEngineContract?.onUIAction(UIAction.MODEL_DOWNLOADED, data)
    }

    private fun observeFaceModelLoadingState() {
        faceAssetsViewModel.faceModelLoadingState.observe(viewLifecycleOwner,  object : androidx.lifecycle.Observer<FaceModelViewState>{
            override fun onChanged(faceModelViewState: FaceModelViewState?) {
                // Any state that is neither Loading nor Failed is treated as Success and cast to
                // it.
                if (faceModelViewState !is FaceModelViewState.Loading && faceModelViewState !is FaceModelViewState.Failed) {
                    // Face changes are applied only while the container reports the STATIC
                    // experience.
                    if ((parentFragment as VTOLipstickContainer).provideCurrentExperience() == VTOLipstickExperience.STATIC) {
                        changeBackgroundImage((faceModelViewState as FaceModelViewState.Success).fileName)
                    }
                }
            }
        })
    }

    private fun observeEngineState() {
        if (arEngineContract?.renderingEngineLiveData != null) {
            // Observed with the fragment as lifecycle owner; each resume creates a new engine, so
            // this registers on that engine's own LiveData.
            arEngineContract?.renderingEngineLiveData?.observe(this, object : Observer<RenderingEngineState> {
                override fun onChanged(engineState: RenderingEngineState?) {
                    if (engineState == RenderingEngineState.Initializing) {
                        ARLog.i("VTOLipstickStaticModeFragment", "Initializing")
                    }

                    // The engine cannot take data before it is ready, so everything gathered so
                    // far (model, product, intensity, face asset) is sent again here.
                    if (engineState == RenderingEngineState.Initialized) {
                        if (::product.isInitialized) {
                            val data = Bundle()
                            data.putByteArray("modelByteArray", modelByteArray)
                            data.putSerializable("product", product)
                            data.putInt("setLipstickIntensity", intensity)
                            arEngineContract?.onUIAction(UIAction.MODEL_DOWNLOADED, data)
                        }


                        if (::faceAssetZipFileName.isInitialized) {
                            val face_data = Bundle()
                            face_data.putString("faceAssetZipFileName", faceAssetZipFileName)
                            arEngineContract?.onUIAction(UIAction.FACE_PICKER_SELECTION, face_data)
                        }
                    }

                    // An engine error is shown through the container's general error UI.
                    if (engineState == RenderingEngineState.Error) {
                        ARLog.e("VTOLipstickStaticModeFragment", "Engine Error")
                        (parentFragment as VTOLipstickContainer).showGeneralError()
                    }

                    if (engineState == null) {
                        ARLog.e("VTOLipstickStaticModeFragment", "null engine state")

                    }
                }
            })
        }
    }

    private fun observeModelRenderingState() {
        if (arEngineContract?.modelRenderingState != null) {
            // Like the engine observer, this is registered again on each new engine from onResume.
            arEngineContract?.modelRenderingState?.observe(this, object :
                Observer<ModelRenderState> {
                override fun onChanged(modelRenderingState: ModelRenderState?) {
                    // Each successful render logs metrics; see logAsinRenderedSuccess.
                    if (modelRenderingState == ModelRenderState.RenderSuccess) {
                        logAsinRenderedSuccess()
                    }

                    if (modelRenderingState == ModelRenderState.RenderFailed) {
                        ARLog.i("VTOLipstickStaticModeFragment", "render failed!")
                        (parentFragment as VTOLipstickContainer).showGeneralError()

                    }

                    if (modelRenderingState == ModelRenderState.Rendering) {
                        ARLog.i("VTOLipstickStaticModeFragment", "rendering!")

                    }

                    if (modelRenderingState == null) {
                        ARLog.i("VTOLipstickStaticModeFragment", "render null state, everything should be okay")

                    }
                }
            })
        }
    }

    /**
     * Logs the first-render event once, guarded by the flag, then logs the per-render event on
     * every call; reads product without checking isInitialized.
     */
    private fun logAsinRenderedSuccess() {
        if (!asinRenderedFirstTime) {
            ARViewMetrics.getInstance().logViewerASINRenderedFirstTime(
                product.asin,
                ARFezMetricsHelper.getInstance().renderAttribution
            )
            asinRenderedFirstTime = true
        }

        ARViewMetrics.getInstance().logViewerASINRendered(
            product.asin,
            ARFezMetricsHelper.getInstance().renderAttribution
        )
    }

    private fun setSurfaceViewTo4by3() {
        surfaceView.viewTreeObserver.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself first so the resize runs once; changing layoutParams causes
                // another layout pass, and the listener would otherwise fire again.
                surfaceView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Integer math truncates, e.g. width 1080 gives height 1440 and width 1081 gives
                // 4324 / 3 = 1441.
                val height = surfaceView.width * 4 / 3
                val params = surfaceView.layoutParams
                params.height = height
                surfaceView.layoutParams = params
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The engine must exist before the observers and the surface init below, since they read
        // its LiveData and receive it as a parameter.
        arEngineContract = AREngine(context, surfaceView, null)
        observeEngineState()
        observeModelRenderingState()
        startStaticExperience()
        surfaceView.visibility = View.VISIBLE

        // Created again on each resume, before the download that uses it.
        a9VSS3Service = A9VSS3Service(context, null)
        downloadVTOLipstickIBLFilament()


    }


    private fun startStaticExperience(){
        // surface view initialization
        // Create the EGL context.
        val eglContext: EGLContext = GLHelper.makeContext()
        // A new GL context and camera texture are made on every resume and handed to the surface.
        val cameraTextureId: Int = GLHelper.createCameraTexture()
        initSurfaceView(cameraTextureId, eglContext)
    }

    private fun initSurfaceView(
        cameraTextureId: Int,
        eglContext: EGLContext
    ) {
        try {
            if (false) {
                throw CameraNotAvailableException()
            }
            val product = ARProduct()
            product.asin = "testAsin"
            surfaceView.init(
                arEngineContract,
                context,
                cameraTextureId,
                eglContext,
                product,
                ARExperienceType.VTO_LIPSTICK_EXPERIENCE
            )
        } catch (e: CameraNotAvailableException) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the download first so a late result does not fire its callbacks after the engine
        // is stopped.
        iblDisposable?.dispose()
        surfaceView.endSession()
        arEngineContract?.stopEngine()
        // Cleared so later view-model updates and the posted IBL load skip the engine until the
        // next resume.
        arEngineContract = null
    }

    private fun changeBackgroundImage(faceAssetZipFileName: String){
        // Stored so the next engine Initialized event sends this face asset again.
        this.faceAssetZipFileName = faceAssetZipFileName
        val data = Bundle()
        data.putString("faceAssetZipFileName", this.faceAssetZipFileName)
        arEngineContract?.onUIAction(UIAction.FACE_PICKER_SELECTION, data)
    }

    fun downloadVTOLipstickIBLFilament(){
        val iblFilamentFilename = "IBL_VTOLip_filament"

        // The fetch runs on the io scheduler and its callbacks run on a new thread, not on the
        // main thread.
        a9VSS3Service.fetchIBLFilament(
            iblFilamentFilename,
            "https://assets.example/ARProductPreview/$iblFilamentFilename.zip",
            "IBL_VTOLip_filament.tar"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : io.reactivex.Observer<File> {
                override fun onSubscribe(d: Disposable) {
                    iblDisposable = d
                }

                override fun onNext(t: File) {
                    // Keeps the most recent emitted file; onComplete loads whatever was stored
                    // last.
                    iblFilamentFile = t
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    // This runs on a new thread after the download completes, so the load is
                    // posted to the main thread. The engine may have
                    // been cleared by onPause in the meantime, and nothing is loaded if no file
                    // was emitted.
                    surfaceView.post {
                        if (iblFilamentFile != null && arEngineContract != null){
                            arEngineContract?.loadIBLToEngine(iblFilamentFile)
                        }
                    }
                }
            })

    }

    override fun updateIntensity(intensity: Int) {
        // Stored so later model loads include it; note the key here is "intensity", while model
        // loads use "setLipstickIntensity".
        this.intensity = intensity
        var data = Bundle()
        data.putInt("intensity", intensity)
        arEngineContract?.onUIAction(UIAction.UPDATE_INTENSITY, data)
    }

}
