/*
 * Shows a just-captured photo full screen after a single snap, flashes the screen and vibrates,
 * then runs one image search across visual, barcode, QR and data matrix services. Arguments parsed
 * in setArguments and the bitmap given to newInstance feed onActivityCreated, which builds the
 * search, rotates the bitmap, starts the search and collapses the results drawer.
 * isSearchInProgress gates both callbacks, so only the first result or error is handled. Results
 * go to A9VSLensResultsProcessor, which receives this fragment as its A9VSLensResultsInterface for
 * showFailureDialog and resultsDisplayed. Leaving the failure dialog and displaying results both
 * end in finish.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.modes.singlesnap

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.amazon.mShop.rendering.MShopBaseFragment
import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.service.ShopKitProvider
import com.amazon.vsearch.lens.api.SearchState
import com.amazon.vsearch.lens.api.imagesearch.ImageOrientation
import com.amazon.vsearch.lens.api.imagesearch.ImageSearch
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchBuilder
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchInput
import com.amazon.vsearch.lens.api.search.SearchServiceType
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.A9VSLensResultsInterface
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.A9VSLensResultsProcessor
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper
import com.amazon.vsearch.lens.ui.R
import com.amazon.vsearch.mshoplib.api.lens.A9VSLensService
import com.amazon.vsearch.util.SearchUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.concurrent.atomic.AtomicBoolean

class PostSnapFragment() : MShopBaseFragment(), A9VSLensResultsInterface {
    /**
     * Set only by newInstance. It must be set before onActivityCreated reads it, and onDestroy
     * recycles it, so the fragment has to be created through newInstance.
     */
    private lateinit var bitmap: Bitmap
    private var showFireFlies: Boolean = true
    private lateinit var bottomSheetResultsBehavior: SingleSnapBottomSheetBehavior<CoordinatorLayout>
    /**
     * Degrees read from the arguments, 90 when absent. A value of -1 is treated like 90 both in
     * the query metadata and in getImageOrientation.
     */
    private var orientation: Int = 90
    private var postSnapFireFliesView: PostSnapFireFliesView? = null
    /**
     * Session ID passed to the search builder and to processResults. It stays empty when no
     * arguments were given.
     */
    private var fseID: String = ""
    private var metricsSubPageType: String = ""
    private var imageSearch: ImageSearch? = null
    private lateinit var flpDialog: BottomSheetDialog
    private lateinit var a9VSLensResultsProcessor: A9VSLensResultsProcessor
    /**
     * True only from the start of the search until its first callback is handled or onDestroy
     * runs. Callbacks that arrive while it is false are dropped.
     */
    private val isSearchInProgress = AtomicBoolean(false)

    companion object {
        private val TAG = PostSnapFragment::class.simpleName

        @JvmStatic
        fun newInstance(args: Bundle?, bitmap: Bitmap): PostSnapFragment {
            val postSnapFragment = PostSnapFragment()
            // Assigning arguments runs the overridden setArguments below, which parses them into
            // fields.
            postSnapFragment.arguments = args
            postSnapFragment.bitmap = bitmap
            return postSnapFragment
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing bundle or missing key turns the fireflies animation off.
        showFireFlies = args != null && args.getBoolean(SS_SHOW_FIREFLIES_KEY)
        // When args is null the method returns here, leaving orientation at 90 and fseID and
        // metricsSubPageType empty.
        orientation = args?.getInt(SS_ORIENTATION_KEY, 90) ?: return
        fseID = args?.getString(SS_FSE_ID_KEY, "").toString()
        metricsSubPageType = args?.getString(SS_METRICS_SUB_PAGE_TYPE_KEY, "").toString()
    }

    override fun onShown() {
        super.onShown()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.post_snap_layout, container, false)
        postSnapFireFliesView = layout.findViewById(R.id.a9vs_single_snap_fireflies)

        // Both drawers must exist before onActivityCreated, because its callbacks use
        // bottomSheetResultsBehavior and flpDialog.
        setUpResultsDrawer(layout)
        setUpFailureDrawer()
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadPostSnapImage()
        a9VSLensResultsProcessor = A9VSLensResultsProcessor(
            requireContext(),
            metricsSubPageType,
            SS_UIMODE_VALUE,
            this
        )

        // For example, orientation 270 sends orientation "270" together with photoUpload and
        // overrideOrientation set to "true", while orientation -1 sends "90".
        val queryMetadata =
            hashMapOf(SS_PHOTO_UPLOAD_KEY to "true", SS_OVERRIDE_ORIENTATION_KEY to "true")
        queryMetadata[SS_ORIENTATION_KEY] = if (orientation == -1) "90" else orientation.toString()
        DebugUtil.Log.d(TAG, "Single Snap orientation: $orientation")
        val additionalParams = hashMapOf<String, Any>()
        additionalParams[SS_UI_MODE_KEY] = SS_UIMODE_VALUE
        additionalParams[SS_QUERY_METADATA_KEY] = queryMetadata
        additionalParams[SS_NON_ACCUMULATION_KEY] = "true"

        val builder: ImageSearchBuilder = ShopKitProvider.getService(A9VSLensService::class.java)
            .getLensManagerInstance(activity).obtainImageSearchBuilder()
        builder.shouldCacheImage(true)
        builder.useSessionID(fseID)
        imageSearch = builder
            .useImageSearchServices(
                SearchServiceType.VSEARCH,
                SearchServiceType.BARCODE,
                SearchServiceType.QRCODE,
                SearchServiceType.DATAMATRIX
            )
            .resultCallback { results ->
                if (activity == null) return@resultCallback
                // This drops a callback that arrives after the first outcome or after onDestroy.
                // The first one cancels the search and clears the flag before processing.
                if (!isSearchInProgress.get()) return@resultCallback
                imageSearch?.cancel()
                isSearchInProgress.set(false)
                DebugUtil.Log.d(TAG, "${results::class.java.simpleName} available")
                a9VSLensResultsProcessor.processResults(results, fseID)
            }
            .errorCallback { error ->
                if (!isSearchInProgress.get()) return@errorCallback
                imageSearch?.cancel()
                isSearchInProgress.set(false)
                // Hiding works because setUpResultsDrawer made the drawer hideable. The failure
                // dialog then takes over the screen.
                bottomSheetResultsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                flpDialog.show()
                DebugUtil.Log.d(TAG, "error response received: $error")
            }
            .timeout(10_000)
            .additionalBodyParams(additionalParams)
            .build()

        // A -90 degree rotation turns the bitmap a quarter turn counterclockwise and swaps its
        // sides, so 1080x1920 becomes 1920x1080. The orientation hint is sent alongside it.
        val rotatedImage = rotate(bitmap, -90F)
        imageSearch?.process(
            ImageSearchInput.Bitmap(
                rotatedImage,
                null,
                getImageOrientation(orientation)
            )
        )
        // Marks the search as running so the callbacks above accept its first outcome.
        isSearchInProgress.set(true)
        ModesMetricsWrapper.logSearchStartedWithTimers()
        // Shows the results drawer in its collapsed state while the search runs.
        bottomSheetResultsBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onPause() {
        super.onPause()
        postSnapFireFliesView?.stopAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The captured bitmap must not be used after this. The rotated copy sent to the search is
        // a separate bitmap.
        bitmap.recycle()
        // A search still in the SEARCHING state at destroy is logged as ended with UserInterrupt.
        if (imageSearch?.state?.value == SearchState.SEARCHING) ModesMetricsWrapper.logSearchEndedWithTimers(
            "UserInterrupt"
        )
        // Clearing the flag turns any late result or error callback into a no-op.
        isSearchInProgress.set(false)
        imageSearch?.cancel()
    }

    private fun loadPostSnapImage() {
        startFlashScreen()
        vibrateDevice()
        postSnapFireFliesView?.setImageBitmap(bitmap)
        // The fireflies animation runs only when the arguments asked for it. onPause and the
        // failure dialog's show listener stop it.
        if (showFireFlies) postSnapFireFliesView?.startAnimation()
    }

    @Suppress("DEPRECATION")
    private fun vibrateDevice() {
        // API 31 and later get the vibrator through VibratorManager, while older releases use the
        // deprecated VIBRATOR_SERVICE, hence the suppression.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                requireActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?
            vibratorManager?.defaultVibrator
        } else {
            requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        }

        // A single 250 ms pulse at default strength. Nothing happens if no vibrator is returned.
        vibrator?.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    private fun startFlashScreen() {
        var animator: ObjectAnimator? = null
        // Fades the whole fragment view from transparent to opaque over 300 ms.
        animator = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F).setDuration(300)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener is removed first so that the end of the reversed run does not
                // trigger another reverse, which would loop forever.
                animation.removeListener(this)
                animator?.reverse()
            }
        })
        animator?.start()
    }

    private fun setUpResultsDrawer(layout: View) {
        val bottomSheetResults =
            layout.findViewById<View>(R.id.a9vs_single_snap_results_bottomSheet)

        // The user should not be able to drag the results drawer.
        @Suppress("UNCHECKED_CAST")
        bottomSheetResultsBehavior =
            BottomSheetBehavior.from(bottomSheetResults as CoordinatorLayout) as SingleSnapBottomSheetBehavior<CoordinatorLayout>
        // The cast above holds only if the layout attaches SingleSnapBottomSheetBehavior to this
        // view; any other behavior throws ClassCastException.
        bottomSheetResultsBehavior.isAllowDragging = false
        bottomSheetResultsBehavior.peekOffset = 150
        // Needed so the error callback can set STATE_HIDDEN.
        bottomSheetResultsBehavior.isHideable = true
    }

    private fun setUpFailureDrawer() {
        flpDialog = BottomSheetDialog(requireContext(), R.style.a9vs_bottom_dialog).apply {
            setContentView(R.layout.single_snap_failure_dialog)
        }

        // Showing the dialog stops the fireflies and logs that the failure was displayed.
        flpDialog.setOnShowListener {
            postSnapFireFliesView?.stopAnimation()
            ModesMetricsWrapper.logFailureDisplayed()
        }

        // Dismissing the dialog, including through both buttons below, closes this screen.
        flpDialog.setOnDismissListener {
            finish()
        }

        // Cancelling logs a back-to-search choice before finishing.
        flpDialog.setOnCancelListener {
            ModesMetricsWrapper.logFailureBackToSearchSelected()
            finish()
        }

        // Try again only logs and dismisses. It closes this screen through the dismiss listener
        // rather than searching again.
        flpDialog.findViewById<TextView>(R.id.a9vs_ss_try_again)?.setOnClickListener {
            ModesMetricsWrapper.logFailureTryAgainSelected(1)
            flpDialog.dismiss()
        }

        flpDialog.findViewById<TextView>(R.id.a9vs_ss_text_search)?.setOnClickListener {
            // Opens an empty text search, then dismissing the dialog finishes this screen.
            SearchUtil.launchBlankSearch("")
            ModesMetricsWrapper.logFailureTypeSelected(1)
            flpDialog.dismiss()
        }
    }

    /**
     * Returns a new, filtered bitmap and leaves the source unchanged.
     */
    private fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * Maps degrees to the orientation hint: -1 and 90 give PORTRAIT_FLIPPED, 270 gives PORTRAIT,
     * 180 gives RIGHTLANDSCAPE, and 0 or any other value (for example 45) gives LEFTLANDSCAPE.
     */
    private fun getImageOrientation(orientation: Int): ImageOrientation {
        return when (orientation) {
            -1 -> ImageOrientation.PORTRAIT_FLIPPED
            90 -> ImageOrientation.PORTRAIT_FLIPPED
            180 -> ImageOrientation.RIGHTLANDSCAPE
            270 -> ImageOrientation.PORTRAIT
            0 -> ImageOrientation.LEFTLANDSCAPE
            else -> ImageOrientation.LEFTLANDSCAPE
        }
    }

    override fun showFailureDialog() {
        // Shows the dialog only while attached and visible, and never a second time while it is
        // already showing.
        if (activity != null && !isHidden) {
            if (!flpDialog.isShowing) flpDialog.show()
        }
    }

    /**
     * Once results are displayed, this screen closes itself.
     */
    override fun resultsDisplayed() {
        finish()
    }
}
