/*
 * Runs a lipstick try-on screen: it downloads the product's model data, then the face-asset
 * definitions, then puts a static-photo or live-camera child fragment into a container view. Three
 * LiveData observers registered in onCreateView drive this flow. The product-data state starts the
 * face-asset fetch. The face-asset state builds the face-picker list and either restores the last
 * used face or opens the picker. The face-model state starts static mode once a zip has been
 * saved. Around this flow the class animates the controls in, sends add-to-cart requests behind a
 * timed overlay, shows exit and error dialogs, and stores the last chosen face when it finishes.
 */
package com.a9.fez.vtolipstick

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.a9.fez.ARLog
import com.a9.fez.ARViewFragmentInterface
import com.a9.fez.R
import com.a9.fez.arcore.ARCoreHelper
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.helpers.DetailPageHelper
import com.a9.fez.helpers.FezAnimationUtils
import com.a9.fez.helpers.FezConstants
import com.a9.fez.helpers.FezDialogHelper
import com.a9.fez.helpers.FezDialogType
import com.a9.fez.helpers.FezSharedPreferenceHelper
import com.a9.fez.helpers.PermissionUtils
import com.a9.fez.helpers.ResizeAnimation
import com.a9.fez.main.MainFragment
import com.a9.fez.pisa.ARPisaAddToCart
import com.a9.fez.pisa.AddToCartResponse
import com.a9.fez.ui.components.FaceOptionsView
import com.a9.fez.ui.components.FacePickerDialog
import com.a9.fez.ui.components.IntensitySliderView
import com.a9.fez.ui.components.VTOLipstickBottomSheet
import com.a9.fez.ui.components.VTOProductCardView
import com.a9.fez.ui.components.VariantsViewCallback
import com.a9.fez.ui.variants.ProductMetadata
import com.a9.fez.vtolipstick.livemode.VTOLipstickLiveModeFragment
import com.a9.fez.vtolipstick.staticmode.VTOLipstickStaticModeFragment
import com.amazon.mShop.permission.v2.service.PermissionService
import com.amazon.platform.service.ShopKitProvider
import com.google.gson.JsonSyntaxException

import org.json.JSONException

private const val LIPSTICK_TAG = "VTOLipstickContainerFragment"
/**
 * Fetched once when the file loads and shared by every instance; it stores the last used face
 * asset, the camera-permission-shown flag and the previous experience.
 */
private val preferenceHelper: FezSharedPreferenceHelper = FezSharedPreferenceHelper.getInstance()

/**
 * Gets add-to-cart results through onAddToCartSuccess and onAddToCartFailed, and variant events
 * through onASINChanged and onProductDetailsClicked. It exposes itself, its experience, the picker
 * state and the camera preview image through the container interfaces.
 */
class VTOLipstickContainerFragment : Fragment(), ARViewFragmentInterface, AddToCartResponse,
        VariantsViewCallback, VTOLipstickContainer {
    // Starts equal to ingressASIN and changes only in onASINChanged. startExitFlow compares the
    // two to decide whether to ask the user where to go.
    private lateinit var currentASIN: String
    private lateinit var ingressASIN: String
    private lateinit var modelDownloadUrl: String
    private lateinit var backButton: View
    private lateinit var currentExperience: VTOLipstickExperience
    private lateinit var loadingSpinner: ProgressBar
    private lateinit var gradientLayout: View
    private lateinit var modeContainer: ViewGroup
    private var currentModeFragment: Fragment? = null
    private lateinit var viewModel: LipstickViewModel
    private lateinit var faceAssetsViewModel: FaceSwatchesViewModel
    private lateinit var faceOptionsView: FaceOptionsView
    private lateinit var intensitySliderView: IntensitySliderView
    private lateinit var lipstickBottomSheet: VTOLipstickBottomSheet
    private lateinit var productInfoCardView: VTOProductCardView
    // Starts at 100 and is replaced on every slider update. Each new mode fragment receives the
    // current value, so a mode switch keeps the chosen strength.
    private var intensity: Int = 100
    private val facePickerDialog = FacePickerDialog()
    // The most recently extracted product model. Only startMode reads it, so bytes stored here
    // reach a mode fragment only when startMode next creates one.
    private var modelByteArray: ByteArray? = null
    // Mirror of the latest uiState value, read by hideLoadingUX and handleUIStart. It stays null
    // until the first emission.
    private var dataLoadingState: LipstickViewState? = null
    // One-shot flag, set only by the main-state runnable. Once it is true, transitionToMainState
    // returns at once, so the gradient shrink and the label hiding happen only once.
    private var transitionedToMainState: Boolean = false
    // A single main-thread handler shared by the main-state runnable and the delayed hiding of the
    // add-to-cart overlays.
    private val handler = Handler(Looper.getMainLooper())
    private var faceAssetsLoadingState: FaceAssetsViewState? = null
    // Index into the picker's files list of the face last chosen. finishFragment turns it back
    // into an asset id to persist.
    private var lastUsedPosition: Int? = null
    // Set by both permission callbacks so that the next onResume does not log a new session start,
    // then cleared there.
    private var comingBackFromCameraPermission: Boolean = false
    // Set just before the camera permission prompt. The onPause the prompt causes sees it, clears
    // it, and skips finishing the fragment.
    private var requestedCameraPermissions: Boolean = false

    private var productTitle: String = ""
    // Timestamp taken when a face-model download starts. The success and failure loggers subtract
    // it from the current time, in milliseconds.
    private var faceModelDownloadTimer: Long = 0

    private var atcOverlay: FrameLayout? = null
    private var atcProgressBar: ProgressBar? = null
    private var atcFailedMsgLayout: RelativeLayout? = null
    private var atcSuccessMsgLayout: RelativeLayout? = null
    // Guard against double taps on add-to-cart. It is cleared by a success response, by the end of
    // the error colour animation, or by the END overlay transition.
    private var addToCartProgress = false
    private var isFromDetailsPage = false
    private var isFromDeeplinking = false
    private lateinit var product: ARProduct

    private lateinit var fezDialogHelper: FezDialogHelper

    // initParams runs before the view models and the view are created, because onCreateView and
    // onViewCreated read the ASINs, the URL and the experience it sets.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initParams(arguments)
        viewModel = ViewModelProviders.of(this).get(LipstickViewModel::class.java)
        faceAssetsViewModel = ViewModelProviders.of(this).get(FaceSwatchesViewModel::class.java)
        fezDialogHelper = FezDialogHelper(requireContext())
    }

    // Arguments are a precondition: a null bundle returns early and leaves the lateinit fields
    // unset. A missing "arasin" throws IllegalArgumentException. A missing mode falls back to
    // STATIC, while a name that is not an enum constant makes valueOf throw.
    private fun initParams(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        ingressASIN = bundle.getString("arasin")
                ?: throw IllegalArgumentException("arguments needs to have asin with the key arasin")
        currentExperience = VTOLipstickExperience.valueOf(bundle.getString("LIPSTICK_EXPERIENCE_MODE")?:VTOLipstickExperience.STATIC.toString())
        currentASIN = ingressASIN
        facePickerDialog.setCurrentAsin(currentASIN)
        ARLog.d(LIPSTICK_TAG, arguments.toString())
        productTitle = bundle.getString("productTitle", "")
        modelDownloadUrl = bundle.getString("modelDownloadUrl", "")
        isFromDetailsPage = bundle.getBoolean("KEY_FROM_DETAILS_PAGE", false)
        isFromDeeplinking = bundle.getBoolean("KEY_FROM_DEEPLINKING", false)
        // The cast assumes a Serializable ARProduct was stored under "product"; it is later passed
        // to the static mode fragment.
        product = bundle.getSerializable("product") as ARProduct
    }

    // Hides the mode container while either download runs, so a half-initialised mode is never
    // shown.
    private fun showLoadingUX() {
        loadingSpinner.visibility = View.VISIBLE
        modeContainer.visibility = View.GONE
    }

    // Hides the spinner only after both streams have settled. Product data must be past
    // IngressDataLoading and face assets past Loading; Failed counts as settled. For example, if
    // product data succeeded while face assets are still loading, nothing changes. The container
    // is made visible only on the path that does not return.
    private fun hideLoadingUX() {
        if (dataLoadingState == LipstickViewState.IngressDataLoading || dataLoadingState == null || faceAssetsLoadingState == null || faceAssetsLoadingState == FaceAssetsViewState.Loading) {
            return
        } else
            loadingSpinner.visibility = View.GONE
        modeContainer.visibility = View.VISIBLE
    }

    // Inflates the layout and registers all observers with viewLifecycleOwner, so they detach with
    // the view. It also wires the face-picker callbacks before any download can finish.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.vto_lipstick_root_container, null)
        bindView(view)
        // Product-data stream: the ingress result starts the face-asset fetch, so the two
        // downloads run in sequence, not in parallel.
        viewModel.uiState.observe(viewLifecycleOwner, Observer {
            dataLoadingState = it
            when (it) {
                is LipstickViewState.IngressDataLoading -> {
                    showLoadingUX()
                }
                is LipstickViewState.IngressDataLoadingSuccess -> {
                    hideLoadingUX()
                    modelByteArray = it.extractedModel
                    // LIVE needs no face asset and starts at once. STATIC waits for the face-asset
                    // observer to pick or restore a face.
                    if (currentExperience == VTOLipstickExperience.LIVE) {
                        setLiveMode()
                    }
                    faceAssetsViewModel.fetchFaceAssets()
                    ARLog.d(LIPSTICK_TAG, "Downloaded model size ${it.extractedModel.size}, variants ${it.variants}")
                }
                LipstickViewState.Failed -> {
                    hideLoadingUX()
                    showNetworkError()
                }
                is LipstickViewState.ASINModelDownloadSuccess -> {
                    modelByteArray = it.extractedModel
                }
                is LipstickViewState.Success -> {
                    ARLog.i(LIPSTICK_TAG, "Success")
                }
                LipstickViewState.ASINModelDownloading -> {
                    ARLog.i(LIPSTICK_TAG, "Asin model downloading")
                }
            }
        })
        // Face-asset stream: it builds the picker list and decides the starting face, then lets
        // the controls animate in.
        faceAssetsViewModel.faceAssetsLoadingState.observe(viewLifecycleOwner, Observer {
            faceAssetsLoadingState = it
            when (it) {
                is FaceAssetsViewState.Loading -> {
                    showLoadingUX()
                }
                is FaceAssetsViewState.Failed -> {
                    // Even on failure handleUIStart runs, so if product data succeeded the
                    // controls still slide in behind the network error dialog.
                    logFaceAssetsDownloadFailure(it)
                    hideLoadingUX()
                    showNetworkError()
                    handleUIStart()
                }
                else -> {
                    ARViewMetrics.getInstance().logViewerFaceModelDefinitionDownload("success")
                    val files = (it as FaceAssetsViewState.Success).assets.files
                    val isARCoreSupported = ARCoreHelper.isARCoreSupported(activity)
                    var finalPosition = 0
                    if (isARCoreSupported) {
                        // The camera entry is inserted at index 0 only on devices that support
                        // ARCore. Its id in slot 0 is what handleFacePickerSelection checks for
                        // with model[0].
                        files.add(0, listOf(FezConstants.FACE_PICKER_CAMERA_PREVIEW_ID, "", ""))
                    }
                    facePickerDialog.setCurrentExperience(currentExperience)
                    facePickerDialog.assets = it.assets
                    // A stored face id, if present, is looked up in the list. indexOfFirst returns
                    // -1 when no file carries that id, and then the list is left unchanged.
                    val faceAssetName = preferenceHelper.getLastUsedFacePickeritem(requireContext())
                    if (!TextUtils.isEmpty(faceAssetName)) {
                        val position = files.indexOfFirst { item -> item[FezConstants.FACE_ASSET_ID_KEY] == faceAssetName }
                        if (position >= 0) {
                            val value = files[position]
                            // Moves the last-used face to the fixed slot returned by
                            // getFacePickerLastUsedItemLocation. That slot depends on whether the
                            // camera entry occupies index 0. lastUsedPosition holds the index
                            // after the move. In STATIC mode, setStaticMode sets it to the same
                            // finalPosition.
                            facePickerDialog.assets?.files?.removeAt(position)
                            finalPosition = FezConstants.getFacePickerLastUsedItemLocation(isARCoreSupported)
                            facePickerDialog.assets?.files?.add(finalPosition, value)
                            lastUsedPosition = finalPosition
                            if (currentExperience == VTOLipstickExperience.STATIC) {
                                setStaticMode(finalPosition, files[finalPosition])
                            }
                        }
                    } else if (currentExperience == VTOLipstickExperience.STATIC) {
                        // With no stored face in STATIC mode, the picker opens so the user must
                        // choose one before a static fragment can start.
                        showFacePicker()

                    }
                    hideLoadingUX()
                    handleUIStart()
                }

            }
        })

        // Face-model stream: Loading starts the timer. Success saves the zip and then starts
        // static mode with the state's fileName.
        faceAssetsViewModel.faceModelLoadingState.observe(viewLifecycleOwner, Observer {
            when (it) {
                is FaceModelViewState.Loading -> {
                    faceModelDownloadTimer = System.currentTimeMillis()
                    showLoadingUX()
                }
                is FaceModelViewState.Failed -> {
                    logFaceModelDownloadFailure(it)
                    hideLoadingUX()
                    showNetworkError()
                }
                else -> {
                    val selectedAsset = facePickerDialog.getSelectedAsset()
                    val faceAssetName = selectedAsset?.get(FezConstants.FACE_ASSET_ID_KEY)
                    // A null name from saveDataToFile is logged as corrupted by
                    // logFaceModelDownloadSuccess; the original fileName from the state is still
                    // used to start the mode.
                    val fileName = faceAssetsViewModel.saveDataToFile((it as FaceModelViewState.Success).fileName, it.data)
                    logFaceModelDownloadSuccess(fileName, faceAssetName)
                    ARLog.d(LIPSTICK_TAG, "Downloaded model zip file $fileName")
                    hideLoadingUX()
                    startMode(VTOLipstickExperience.STATIC, it.fileName)
                }
            }
        })
        // Dismissal always restores the buttons that showFacePicker faded out. A null
        // selectedPosition means nothing was ever chosen. Without camera permission there is then
        // nothing to show, so the back-press exit flow runs.
        facePickerDialog.setOnDismissAction {
            ARLog.d(LIPSTICK_TAG, "dismiss")
            animateButtons(1F)
            if (facePickerDialog.selectedPosition == null) {
                // Back pressed
                if (!PermissionUtils.isVTOCameraPermissionGranted(requireContext())) {
                    backPressed()
                }
            }
        }
        facePickerDialog.seOnScrollEnded { }
        // The tap handler runs the selection before logging, so getSelectedAsset reflects the
        // tapped face when a static face was picked.
        facePickerDialog.setOnTapped { model, position ->
            ARLog.d(LIPSTICK_TAG, "downloading file")
            handleFacePickerSelection(model, position)
            ARViewMetrics.getInstance().logViewerFacePickerExit(currentASIN, facePickerDialog.getSelectedAsset()?.get(FezConstants.FACE_ASSET_ID_KEY), "ModelSelected")
        }

        return view
    }

    // A JSON parse cause (Gson's or org.json's) is logged as "corrupted"; any other cause,
    // including none, is logged as "failure".
    private fun logFaceAssetsDownloadFailure(it: FaceAssetsViewState.Failed?) {
        when {
            it?.error?.cause is JsonSyntaxException || it?.error?.cause is JSONException -> {
                ARViewMetrics.getInstance().logViewerFaceModelDefinitionDownload("corrupted")
            }
            else -> {
                ARViewMetrics.getInstance().logViewerFaceModelDefinitionDownload("failure")
            }
        }
    }

    private fun logFaceModelDownloadSuccess(fileName: String?, faceAssetName: String?) {
        val downloadTime = System.currentTimeMillis() - faceModelDownloadTimer
        if (fileName == null) {
            ARViewMetrics.getInstance().logViewerFacePickerModelDownload(faceAssetName, downloadTime.toString(), "corrupted")
        } else {
            ARViewMetrics.getInstance().logViewerFacePickerModelDownload(faceAssetName, downloadTime.toString(), "success")
        }
    }

    // Here the test is reversed from the asset case: a failure with no cause is logged as
    // "corrupted", and one with a cause as "failure".
    private fun logFaceModelDownloadFailure(failedState: FaceModelViewState.Failed) {
        val downloadTime = System.currentTimeMillis() - faceModelDownloadTimer
        val selectedAsset = facePickerDialog.getSelectedAsset()
        val faceAssetName = selectedAsset?.get(FezConstants.FACE_ASSET_ID_KEY)
        if (failedState.error?.cause == null) {
            ARViewMetrics.getInstance().logViewerFacePickerModelDownload(faceAssetName, downloadTime.toString(), "corrupted")
        } else {
            ARViewMetrics.getInstance().logViewerFacePickerModelDownload(faceAssetName, downloadTime.toString(), "failure")
        }
    }

    // Models are lists of strings with the id at index 0 and, for faces, a value at index 1 that
    // is logged. Without permission the method returns before dismissing, so the picker stays open
    // while the prompt is shown.
    private fun handleFacePickerSelection(model: List<String>, position: Int) {
        if (model[0] == FezConstants.FACE_PICKER_CAMERA_PREVIEW_ID) {
            if (!PermissionUtils.isVTOCameraPermissionGranted(requireContext())) {
                ARViewMetrics.getInstance().logViewerFaceModelCameraRequested()
                requestedCameraPermissions = true
                handleRequestCameraPermission()
                return
            }
            ARViewMetrics.getInstance().logViewerFaceModelTapped(VTOLipstickExperience.LIVE.toString())
            setLiveMode()
        } else {
            ARViewMetrics.getInstance().logViewerFaceModelTapped(model[1])
            setStaticMode(position, model)
        }
        if(facePickerDialog.isAdded) {
            facePickerDialog.dismiss()
        }
    }

    // The preference flag splits first and repeat prompt metrics. On grant, live mode starts and
    // the picker closes. On denial the picker stays open. Both paths mark that the next resume
    // comes from the prompt.
    private fun handleRequestCameraPermission() {
        if (FezSharedPreferenceHelper.getInstance().getCameraPermissionShownToUser(context)) {
            ARViewMetrics.getInstance().logViewerCameraPermissionNotFirstDisplayed()
        } else {
            FezSharedPreferenceHelper.getInstance().setCameraPermissionShownToUser(context, true)
            ARViewMetrics.getInstance().logViewerCameraPermissionFirstDisplayed()
        }

        val permissionService = ShopKitProvider.getService(PermissionService::class.java)
        permissionService.requireForFeature(PermissionUtils.getVTOCameraPermissionRequest(requireContext()))
                .onPermissionGranted {
                    ARViewMetrics.getInstance().logViewerCameraPermissionAuthorized()
                    setLiveMode()
                    if(facePickerDialog.isAdded) {
                        facePickerDialog.dismiss()
                    }
                    comingBackFromCameraPermission = true
                }
                .onPermissionDenied {
                    ARViewMetrics.getInstance().logViewerCameraPermissionDenied()
                    comingBackFromCameraPermission = true
                }
    }

    // Records the index and requests "<id><zip extension>". The mode itself starts only later,
    // when the face-model observer receives Success.
    private fun setStaticMode(position: Int, model: List<String>) {
        lastUsedPosition = position
        facePickerDialog.selectedPosition = position
        faceAssetsViewModel.fetchFaceModel(model[FezConstants.FACE_ASSET_ID_KEY] + FezConstants.ZIP_FILE_EXTENSION)
    }

    // Selects index 0 because the camera entry is always inserted first when it exists.
    // lastUsedPosition is left as it is, so the last static face is what gets persisted.
    private fun setLiveMode() {
        facePickerDialog.selectedPosition = 0
        startMode(VTOLipstickExperience.LIVE, "")
    }

    // The tag lookup prevents a second show while one is already attached. The buttons fade to 0
    // here and come back in the dismiss action.
    private fun showFacePicker() {
        activity?.supportFragmentManager?.let { fragmentManager ->
            if (fragmentManager.findFragmentByTag("FacePickerDialog") == null) {
                facePickerDialog.show(fragmentManager, "FacePickerDialog", currentExperience)
                animateButtons(0F)
            }
        }
    }

    // All four controls fade together over the shared fade duration; 1F shows them and 0F hides
    // them.
    private fun animateButtons(alpha: Float) {
        backButton.animate().setDuration(FezConstants.ANIMATION_FADE_DURATION).alpha(alpha)
        faceOptionsView.animate().setDuration(FezConstants.ANIMATION_FADE_DURATION).alpha(alpha)
        lipstickBottomSheet.animate().setDuration(FezConstants.ANIMATION_FADE_DURATION).alpha(alpha)
        intensitySliderView.animate().setDuration(FezConstants.ANIMATION_FADE_DURATION).alpha(alpha)
    }

    // Controls appear only when the product data succeeded, because showControls needs its
    // variants.
    private fun handleUIStart() {
        if (dataLoadingState is LipstickViewState.IngressDataLoadingSuccess) {
            showControls((dataLoadingState as LipstickViewState.IngressDataLoadingSuccess).variants)
        }
    }

    // Slides the face options and slider in from half the screen width, and the bottom sheet from
    // half the height. On a 1080x1920 display they start at translationX 540 and translationY 960
    // and reach 0 in 500 ms. When the slide ends, the main-state collapse is scheduled 3000 ms
    // later.
    private fun showControls(variants: Variants) {
        val animationSet = AnimatorSet()
        val point = Point()
        activity?.windowManager?.defaultDisplay?.getSize(point)
        //animate
        val objectAnimator1 = ObjectAnimator.ofFloat(faceOptionsView, "translationX", point.x / 2f, 0f)
        val objectAnimator2 = ObjectAnimator.ofFloat(intensitySliderView, "translationX", point.x / 2f, 0f)
        val objectAnimator3 = ObjectAnimator.ofFloat(lipstickBottomSheet, "translationY", point.y / 2f, 0f)
        animationSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3)
        animationSet.duration = 500
        animationSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                faceOptionsView.visibility = View.VISIBLE
                intensitySliderView.visibility = View.VISIBLE
                // Making the views visible at start rather than before keeps them from appearing
                // at their final position for a frame before sliding.
                lipstickBottomSheet.updateARVariantProperties(variants, ingressASIN)
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                transitionToMainState(3000)
            }
        })
        animationSet.start()
    }

    // Every control interaction, such as the slider, the face card, the label or the gradient,
    // calls transitionToMainState(0L). Touching the UI collapses the intro state at once instead
    // of waiting for the 3000 ms timer.
    private fun bindView(view: View) {
        modeContainer = view.findViewById(R.id.vto_lipstick_mode_fragment)
        gradientLayout = view.findViewById(R.id.side_gradient)
        faceOptionsView = view.findViewById(R.id.face_options_view)
        intensitySliderView = view.findViewById(R.id.intensity_slider_view)
        intensitySliderView.setOnProgressUpdateListener(IntensitySliderView.OnProgress { intensity ->
            onIntensityChange(intensity)
            transitionToMainState(0L)
        })
        intensitySliderView.setUpdateAction {
            ARViewMetrics.getInstance().logViewerIntensitySliderTapped(currentASIN, it.toString())
        }

        lipstickBottomSheet = view.findViewById(R.id.lipstick_bottom_sheet_view)
        lipstickBottomSheet.callback = this
        faceOptionsView.setOnCardClickListener {
            transitionToMainState(0L)
            showFacePicker()
            ARViewMetrics.getInstance().logViewerFaceButtonTapped()
        }

        faceOptionsView.setOnLabelClickListener {
            transitionToMainState(0L)
        }

        backButton = view.findViewById(R.id.ar_back_button)
        backButton.setOnClickListener {
            startExitFlow()
        }
        loadingSpinner = view.findViewById(R.id.model_download_loading_spinner)

        productInfoCardView = view.findViewById(R.id.product_view)
        // Left-to-right gradient from fully transparent to black at alpha 50, darkening the side
        // behind the controls.
        gradientLayout.setBackgroundDrawable(GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.argb(0, 0, 0, 0), Color.argb(50, 0, 0, 0))))
        productInfoCardView.detailsClickedListener = View.OnClickListener {
            onProductDetailsClicked()
        }
        productInfoCardView.atcClickedListener = View.OnClickListener {
            onATCClicked()
        }
        gradientLayout.setOnClickListener {
            transitionToMainState(0L)
        }
        bindAddToCartUI(view)
    }

    // Stores the value for future mode fragments and forwards it to the current one, if any,
    // through the mode contract.
    fun onIntensityChange(intensity: Int) {
        ARLog.d(LIPSTICK_TAG, "Intensity = $intensity")
        this.intensity = intensity
        (currentModeFragment as VTOLipstickModeFragmentContract?)?.updateIntensity(intensity)
    }

    // Any pause other than the one caused by the camera permission prompt ends the experience: it
    // closes the picker, saves the face and finishes through the parent. The flag is consumed so
    // only one pause is skipped.
    override fun onPause() {
        super.onPause()
        if (!requestedCameraPermissions) {
            if (facePickerDialog.isFacePickerShowing()) {
                facePickerDialog.dismiss()
            }
            finishFragment()
            ARViewMetrics.getInstance().logViewerARSessionEnd(currentASIN)
        } else {
            requestedCameraPermissions = false
        }
    }

    // Closes any dialog from fezDialogHelper when the fragment stops.
    override fun onStop() {
        super.onStop()
        if (fezDialogHelper.isDialogShowing) {
            fezDialogHelper.dismissCurrentDialog()
        }
    }

    private fun bindAddToCartUI(view: View) {
        atcOverlay = view.findViewById(R.id.atc_overlay)
        atcProgressBar = view.findViewById(R.id.add_to_cart_progressbar)
        atcSuccessMsgLayout = view.findViewById(R.id.add_to_cart_success_msg_layout)
        atcFailedMsgLayout = view.findViewById(R.id.add_to_cart_fail_msg_layout)
    }

    // Runs after a delay, so isAdded guards against touching resources or views after detach. It
    // shrinks the gradient from its ingress width to its main width over 300 ms and hides both
    // labels.
    private fun getMainStateRunnable(): Runnable {
        return Runnable {
            if (isAdded) {
                (ResizeAnimation(gradientLayout)).apply {
                    duration = 300
                    setParams(resources.getDimensionPixelSize(R.dimen.vto_gradient_ingress_state_width), resources.getDimensionPixelSize(R.dimen.vto_gradient_main_state_width))
                    gradientLayout.startAnimation(this)
                }
                faceOptionsView?.hideFaceOptionsLabel(context)
                intensitySliderView?.hideIntensityLabel(context)
                transitionedToMainState = true
            }
        }
    }

    // Each call before the collapse cancels and reschedules, so a 0 delay from a tap replaces the
    // pending 3000 ms timer. Clearing with null drops every pending post on this handler, not only
    // the earlier runnable.
    private fun transitionToMainState(duration: Long) {
        if (transitionedToMainState) {
            return
        }
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(getMainStateRunnable(), duration)
    }

    // The flag is set before the request is sent, so taps during the request are ignored. The
    // overlay START makes isResponseForPreviousSession false until END hides it again.
    fun onATCClicked() {
        if (addToCartProgress) {
            return
        }

        addToCartProgress = true
        addToCart(currentASIN)
        transitionToMainState(0L)
        productInfoCardView.onAddToCartClicked()
        atcProgressBar?.visibility = View.VISIBLE
        handleAddToCartOverlay(AddToCartOverlay.START)
    }

    // Sends a quantity of 1 for the given ASIN, with this fragment as the response callback.
    fun addToCart(transientASIN: String) {
        ARViewMetrics.getInstance().logViewerAddToCartSelected(transientASIN)
        val http = ARPisaAddToCart(context)
        http.sendPOSTHttpRequest(transientASIN, 1, this, LIPSTICK_TAG)
    }

    // While a static child already exists, a STATIC start returns early, so face-model successes
    // do not stack static fragments. LIVE always replaces the child.
    private fun startMode(experience: VTOLipstickExperience, fileName: String) {

        if (experience == VTOLipstickExperience.STATIC) {
            val fragmentList = childFragmentManager.fragments.filter { it is VTOLipstickStaticModeFragment }
            if (fragmentList.isNotEmpty()) {
                return
            }
        }

        // The live fragment is built from the shared arguments bundle, so the model bytes and
        // intensity are written into it first. The static fragment gets the same values as
        // explicit parameters.
        modelByteArray?.let { byteArray ->
            arguments?.putByteArray("modelByteArray", byteArray)
        }
        arguments?.putInt("intensity", intensity)

        currentExperience = experience
        facePickerDialog.setCurrentExperience(currentExperience)
        currentModeFragment = when (experience) {
            VTOLipstickExperience.STATIC -> VTOLipstickStaticModeFragment.newInstance(product, fileName, modelByteArray, intensity)
            VTOLipstickExperience.LIVE -> VTOLipstickLiveModeFragment.newInstance(arguments!!)
        }

        // replace swaps out any existing mode child in the container; commit is asynchronous, so
        // the new child is not in fragments until the transaction runs.
        childFragmentManager.beginTransaction().replace(R.id.vto_lipstick_mode_fragment, currentModeFragment!!).commit()
        preferenceHelper.setPreviouslyUsedLipstickExperience(requireContext(), experience.toString())
    }

    // Starting the download here, after onCreateView registered the observers, makes sure the
    // IngressDataLoading state reaches them.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startDownload()
    }

    private fun startDownload() {
        viewModel.downloadASINData(modelDownloadUrl, currentASIN)
    }

    override fun provideFragment(): Fragment {
        return this
    }

    override fun provideCurrentExperience(): VTOLipstickExperience {
        return currentExperience
    }

    // Converts lastUsedPosition back to an asset id through the picker's current list and saves it
    // for the next launch, then asks the parent MainFragment to finish. A null parent makes the
    // finish call a no-op.
    override fun finishFragment() {
        lastUsedPosition?.let { position ->
            if (isAdded) {
                val faceAssetName = facePickerDialog.assets?.files?.get(position)?.get(FezConstants.FACE_ASSET_ID_KEY)
                preferenceHelper.setLastUsedFacePickerItem(requireContext(), faceAssetName)
            }
        }
        val mainFragment = parentFragment as MainFragment?
        mainFragment?.finish()
    }

    override fun setCameraPreviewImage(bitmap: Bitmap?) {
        if(bitmap != null) {
            facePickerDialog.setCameraPreviewImage(bitmap)
        }
    }

    override fun isFacePickerShowing(): Boolean {
        return facePickerDialog.isFacePickerShowing()
    }
    // Creates the fragment with the caller's bundle as arguments. That bundle must contain
    // "arasin" and "product" for onCreate to succeed.
    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): ARViewFragmentInterface {
            val fragment = VTOLipstickContainerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Logged against currentASIN, the variant being shown, and opens that variant's detail page
    // before finishing.
    private fun exitExperienceAndNavigateToCurrentASIN() {
        ARViewMetrics.getInstance().logViewerCloseSelected(currentASIN, "ViewDetails")

        hideCurrentDialog()
        DetailPageHelper.navigateToProductDetailPage(requireContext(), currentASIN)
        finishFragment()
    }

    private fun exitExperienceAndNavigateToIngressASIN() {
        ARViewMetrics.getInstance().logViewerCloseSelected(ingressASIN, "ExitAndDiscard")

        hideCurrentDialog()
        finishFragment()
    }

    private fun hideCurrentDialog() {
        if (fezDialogHelper.isDialogShowing) {
            fezDialogHelper.dismissCurrentDialogImmediately()
        }
    }

    // When no other variant was selected, the experience exits directly. Otherwise a dialog lets
    // the user open the shown variant's page or discard and leave.
    private fun startExitFlow() {
        if (currentASIN == ingressASIN) {
            exitExperienceAndNavigateToIngressASIN()
        } else {
            fezDialogHelper.showDialog(FezDialogType.VTO_EXIT,
                    View.OnClickListener { exitExperienceAndNavigateToCurrentASIN() },
                    View.OnClickListener { exitExperienceAndNavigateToIngressASIN() },
                    DialogInterface.OnDismissListener {}
            )
        }
    }

    // The bottom sheet gets the first chance to consume back, for example to close itself; only an
    // unconsumed press starts the exit flow.
    override fun backPressed() {
        ARLog.d(LIPSTICK_TAG, "backPressed: ")
        if (lipstickBottomSheet.handleBackPress()) {
            return
        }
        startExitFlow()
    }

    override fun userInteraction() {
        ARLog.d(LIPSTICK_TAG, "userInteraction: ")
    }

    // currentASIN and the picker are updated before the request, so metrics and add-to-cart use
    // the new variant. The download is skipped when the fragment has no context.
    override fun onASINChanged(productMetadata: ProductMetadata) {
        currentASIN = productMetadata.asin
        facePickerDialog.setCurrentAsin(currentASIN)
        transitionToMainState(0L)
        context?.let {
            viewModel.getProductMetaDataAndDownloadModel(productMetadata.asin, it)
        }
    }

    // Logs a session start on every resume except the one right after the camera permission
    // prompt.
    override fun onResume() {
        super.onResume()
        if (!comingBackFromCameraPermission) {
            ARViewMetrics.getInstance().logViewerARSessionStartWithTimers(ingressASIN)
        } else {
            comingBackFromCameraPermission = false
        }
    }

    // The overlay is GONE only before any add-to-cart request or after END hid it. A response
    // arriving then belongs to no visible request and is ignored.
    private fun isResponseForPreviousSession(): Boolean {
        return atcOverlay?.visibility == View.GONE
    }

    // START fades in a white overlay. ERROR animates it from white to black over 200 ms and clears
    // the guard when that animation ends. END fades the overlay out, hides it and clears the
    // guard.
    fun handleAddToCartOverlay(overlayTransition: AddToCartOverlay) {
        if (overlayTransition == AddToCartOverlay.START) {
            atcOverlay?.setBackgroundColor(resources.getColor(R.color.white))
            atcOverlay?.animation = FezAnimationUtils.getFadeInAnimation()
            atcOverlay?.visibility = View.VISIBLE
        } else if (overlayTransition == AddToCartOverlay.ERROR) {
            val initialColor = resources.getColor(R.color.white)
            val finalColor = resources.getColor(R.color.amazon_black)
            val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), initialColor, finalColor)
            valueAnimator?.let {
                it.duration = 200
                it.addUpdateListener { animator -> atcOverlay?.setBackgroundColor(animator.animatedValue as Int) }
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        addToCartProgress = false
                    }
                })
                it.start()
            }
        } else if (overlayTransition == AddToCartOverlay.END) {
            atcOverlay?.animation = FezAnimationUtils.getFadeOutAnimation()
            atcOverlay?.visibility = View.GONE
            addToCartProgress = false
        }
    }

    // The guard is cleared before the stale-response check, so even an ignored response re-enables
    // the button. A shown success message stays for 1200 ms, then the overlay ENDs.
    override fun onAddToCartSuccess(bundle: Bundle?) {
        if (context == null) {
            return
        }
        addToCartProgress = false
        // The non-null assertion requires the request helper to always pass a bundle holding
        // "asin".
        val asin = bundle!!.getString("asin")
        if (isResponseForPreviousSession()) {
            return
        }
        atcSuccessMsgLayout?.animation = FezAnimationUtils.getFadeInAnimation()
        atcSuccessMsgLayout?.visibility = View.VISIBLE
        atcSuccessMsgLayout?.bringToFront()
        val vibrator: Vibrator? = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(100)
        ARViewMetrics.getInstance().logViewerAddToCartSuccess(asin)
        productInfoCardView.onAddToCartComplete()
        atcProgressBar?.visibility = View.GONE
        handler.postDelayed({
            handleAddToCartOverlay(AddToCartOverlay.END)
            atcSuccessMsgLayout?.animation = FezAnimationUtils.getFadeOutAnimation()
            atcSuccessMsgLayout?.visibility = View.GONE
        }, 1200)
    }

    // Unlike success, the guard is cleared only by the ERROR animation or END. The failure message
    // stays for 1200 ms before the overlay ENDs.
    override fun onAddToCartFailed(bundle: Bundle?) {
        if (context == null) {
            return
        }
        val asin = bundle!!.getString("asin")
        if (isResponseForPreviousSession()) {
            return
        }
        atcFailedMsgLayout?.animation = FezAnimationUtils.getFadeInAnimation()
        atcFailedMsgLayout?.visibility = View.VISIBLE
        atcFailedMsgLayout?.bringToFront()
        ARViewMetrics.getInstance().logViewerAddToCartFailure(asin)
        productInfoCardView.onAddToCartComplete()
        handleAddToCartOverlay(AddToCartOverlay.ERROR)
        atcProgressBar?.visibility = View.GONE
        handler.postDelayed({
            handleAddToCartOverlay(AddToCartOverlay.END)
            atcFailedMsgLayout?.animation = FezAnimationUtils.getFadeOutAnimation()
            atcFailedMsgLayout?.visibility = View.GONE
        }, 1200)
    }

    // Opens the detail page of the variant being shown, then finishes the experience.
    override fun onProductDetailsClicked() {
        ARViewMetrics.getInstance().logViewerDetailsSelectedFrom(currentASIN, "DetailPage")
        DetailPageHelper.navigateToProductDetailPage(requireContext(), currentASIN)
        finishFragment()
    }

    // Skips only when a network error dialog is already showing. Another dialog type is replaced.
    // Both the button and any dismissal close the dialog and finish the fragment.
    fun showNetworkError() {
        if (fezDialogHelper.isDialogShowing && fezDialogHelper.currentDialogType == FezDialogType.NETWORK_ERROR) {
            return
        }
        fezDialogHelper.showDialog(FezDialogType.NETWORK_ERROR,
                View.OnClickListener {
                    hideCurrentDialog()
                    finishFragment()
                },
                null,
                DialogInterface.OnDismissListener {
                    hideCurrentDialog()
                    finishFragment()
                })
        ARViewMetrics.getInstance().logViewerNetworkErrorDisplayed(currentASIN)
    }

    // Same rule as the network error: a duplicate general error is skipped, and any way out of the
    // dialog finishes the fragment.
    override fun showGeneralError() {
        if (fezDialogHelper.isDialogShowing && fezDialogHelper.currentDialogType == FezDialogType.GENERAL_ERROR) {
            return
        }
        fezDialogHelper.showDialog(FezDialogType.GENERAL_ERROR,
                View.OnClickListener {
                    hideCurrentDialog()
                    finishFragment()
                },
                null,
                DialogInterface.OnDismissListener {
                    hideCurrentDialog()
                    finishFragment()
                }
        )
        ARViewMetrics.getInstance().logViewerGeneralErrorDisplayed(currentASIN)
    }
}
