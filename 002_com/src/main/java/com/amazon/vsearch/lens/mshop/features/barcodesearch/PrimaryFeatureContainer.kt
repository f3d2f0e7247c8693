/*
 * Hosts the barcode search mode as a fragment, and uses screen visibility to drive the camera.
 * When its view is created, it inflates the layout and wires the header's help and flash buttons.
 * It then gets a LensManager and adds a BarcodeModeUI child fragment to the secondary modes
 * container. When the fragment is shown, it starts a camera preview or asks for camera permission;
 * when hidden, it stops the preview. The child is always found by looking up that container id.
 * Resume and network events reach the child only after the camera controller reports that the
 * camera has started.
 */
package com.amazon.vsearch.lens.mshop.features.barcodesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.a9.cameralibrary.util.A9CameraUtils
import com.amazon.mShop.permission.v2.service.PermissionRequest
import com.amazon.mShop.permission.v2.service.PermissionService
import com.amazon.platform.service.ShopKitProvider
import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.api.camera.CameraController
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration
import com.amazon.vsearch.lens.mshop.LensBaseFragment
import com.amazon.vsearch.lens.mshop.LensRootFragment
import com.amazon.vsearch.lens.mshop.cameraflash.CameraFlashButton
import com.amazon.vsearch.lens.mshop.features.camerasearch.presenter.LensCameraFlashPresenter
import com.amazon.vsearch.lens.mshop.listeners.LensActivityEventListener
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners
import com.amazon.vsearch.lens.mshop.listeners.PrimaryModesStateListener
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics
import com.amazon.vsearch.lens.mshop.mshopinterface.NetworkConnectionInterface
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsManager
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsUtil
import com.amazon.vsearch.lens.mshop.presenter.LensCommonDialogPresenter
import com.amazon.vsearch.lens.mshop.presenter.LensHeaderViewPresenter
import com.amazon.vsearch.lens.ui.R
import com.amazon.vsearch.mshoplib.api.lens.A9VSLensService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements the activity, network and mode-state listener interfaces so the root fragment can
 * drive it; usesCamera decides whether showing the fragment attaches a camera preview at all.
 */
class PrimaryFeatureContainer(private val lensCommonListeners: LensCommonListeners, private val secondaryModesList: List<String>, private val usesCamera: Boolean) : LensBaseFragment(), LensActivityEventListener, NetworkConnectionInterface, PrimaryModesStateListener {
    private lateinit var lensManger: LensManager
    /**
     * Holds the last value given to setActive, so onAttachFragment can still resume the feature if
     * activation arrived before the child fragment attached.
     */
    private val isActive = AtomicBoolean(false)
    /**
     * Stays null until the fragment is shown with camera permission and usesCamera is true; it is
     * reassigned every time the fragment becomes visible.
     */
    private var cameraController: CameraController? = null
    private var cameraPreviewContainer: ViewGroup? = null
    private var cameraFlashPresenter: LensCameraFlashPresenter? = null
    private var lensCommonDialogPresenter: LensCommonDialogPresenter? = null
    private var lensHeaderViewPresenter: LensHeaderViewPresenter? = null
    private var lensPermissionsManager: LensPermissionsManager? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent view, so the view is returned detached and the fragment
        // manager attaches it.
        val fragmentView = inflater.inflate(R.layout.primary_feature_container_fragment, null)
        cameraPreviewContainer = fragmentView.findViewById<View>(R.id.a9vs_camera_preview_container) as ViewGroup?
        initHeaderViews(fragmentView)
        // lensManger is lateinit, so onHiddenChanged depends on onCreateView having run first.
        lensManger = ShopKitProvider.getService(A9VSLensService::class.java).getLensManagerInstance(activity)
        // Timeout is configured in seconds
        val timeoutDuration = (lensCommonListeners.lensConfigProperties.getCameraSearchProperties("barcode_search").timeoutInterval * 1000).toLong()
        // Takes a snapshot of the permission at creation time for the child; the result of the
        // check depends on the StyleSnap feature flag.
        val cameraPermissions = LensPermissionsUtil.hasCameraPermissions(context, lensCommonListeners.featuresProvider.isStyleSnapEnabled)
        val childFragmentManager = childFragmentManager
        if (childFragmentManager != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            if (fragmentTransaction != null) {
                // The child is tagged "barcode_search", the same key used above to read its camera
                // search properties.
                fragmentTransaction.add(R.id.secondary_modes_container, BarcodeModeUI(lensManger, timeoutDuration, cameraPermissions), "barcode_search")?.commit()
            }
        }
        return fragmentView
    }

    /**
     * Does not resume the child directly; it registers a camera-started callback that does it. If
     * no controller exists yet, or usesCamera is false, nothing is scheduled.
     */
    override fun resumeFeature() {
        val cameraPermissions = LensPermissionsUtil.hasCameraPermissions(context, lensCommonListeners.featuresProvider.isStyleSnapEnabled)
        if (cameraController != null) {
            cameraController!!.setOnCameraStarted {
                val fragmentById = childFragmentManager?.findFragmentById(R.id.secondary_modes_container)
                (fragmentById as SecondaryModeInterface).resumeFeature(cameraPermissions)
            }
        }
    }

    /**
     * Returns null when the fragment is not attached to a context.
     */
    override fun getHelpParam(): String? {
        val context = context
        return context?.resources?.getString(R.string.barcode_mode_help_param)
    }

    override fun getActiveModeMetrickKey(): String? {
        return "BarcodeScanner"
    }

    /**
     * Base call back on any fragment activity creation
     *
     * @param savedInstanceState Bundle from onSavedInstanceState
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here rather than in onCreateView because both presenters take the activity.
        lensCommonDialogPresenter = LensCommonDialogPresenter(activity, context)
        lensPermissionsManager = LensPermissionsManager(activity, parentFragment as LensRootFragment?)
    }

    /**
     * Controls user experience and visibility of IF Modes when fragment is in hidden state changes
     * @param hidden is true for hiding fragment
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding stops the preview and pauses the battery-conserve dialog timer, so the dialog
            // cannot fire while another mode is on screen.
            lensManger.stopCameraPreview()
            lensCommonDialogPresenter?.stopTimerForConserveBatteryDialog()
        } else if (LensPermissionsUtil.hasCameraPermissions(context, lensCommonListeners.featuresProvider.isStyleSnapEnabled)) {
            // With permission already granted, a preview is started in the container. Its start
            // callback resumes the child with permission set to true.
            cameraController = if (usesCamera) {
                 cameraPreviewContainer?.let {
                        lensManger.showCameraPreviewOn(it, CameraViewConfiguration(), this@PrimaryFeatureContainer, {
                            val fragmentById = childFragmentManager?.findFragmentById(R.id.secondary_modes_container)
                            if( fragmentById is SecondaryModeInterface ) {
                                fragmentById.resumeFeature(true)
                            }
                        })
                 }
            } else {
                null
            }
            // The flash presenter must get the new controller, which may be null. The low-light
            // flags are reset so the notification can appear again in this visible session.
            cameraFlashPresenter?.setCameraController(cameraController)
            cameraFlashPresenter?.hideLowLightNotification()
            // Reset variables that track current users session
            cameraFlashPresenter?.resetLowLightNotificationShownInSession()
            lensCommonDialogPresenter?.resetTimersForBatteryConserveDialog()
        } else {
            // Fetch state of the stylesnap ff
            val apreviewStylesnapEnabled = lensCommonListeners.featuresProvider.isStyleSnapEnabled
            // Without permission, the request goes through the shared PermissionService. The
            // feature name sent is "stylesnap" or "visual_search", depending on the StyleSnap
            // flag.
            val permissionService: PermissionService = ShopKitProvider.getService(PermissionService::class.java)
            val featureRequested = if (apreviewStylesnapEnabled) "stylesnap" else "visual_search"
            permissionService.requireForFeature(PermissionRequest(featureRequested, "camera_permission", context))
                    .onPermissionGranted { //Permission has been granted, show the camera preview and start the camera
                        ModesMetrics.getInstance().logModesMenuCameraPermissionsAllowSelected()
                        // The granted path starts the preview the same way as above, but it does
                        // not reset the low-light or battery dialog state.
                        cameraController = if (!usesCamera) null else cameraPreviewContainer?.let {
                            lensManger.showCameraPreviewOn(it, CameraViewConfiguration(), this@PrimaryFeatureContainer, callback@{
                                val fragmentById = childFragmentManager?.findFragmentById(R.id.secondary_modes_container)
                                if (fragmentById is SecondaryModeInterface) {
                                    fragmentById.resumeFeature(true)
                                }
                            })
                        }
                        cameraFlashPresenter?.setCameraController(cameraController)
                    }
                    .onPermissionDenied { //Permission has been denied, let the root fragment handle the camera state
                       ModesMetrics.getInstance().logModesMenuCameraPermissionDenySelected()
                        (parentFragment as LensRootFragment).resumeCameraIfPermissionGranted(false)
                    }
        }

        // After the branch above, the child fragment gets the same hidden flag, whichever branch
        // ran.
        if( childFragmentManager != null ) {
            val fragmentById = childFragmentManager!!.findFragmentById(R.id.secondary_modes_container)
            if( fragmentById != null )
                fragmentById.onHiddenChanged(hidden)
        }
    }

    /**
     * Any user interaction restarts the battery-conserve timers; the return value is always true.
     */
    override fun onUserInteraction(): Boolean {
        lensCommonDialogPresenter?.resetTimersForBatteryConserveDialog()
        return true
    }

    override fun setActive(active: Boolean) {
        isActive.set(active)
        // Resuming needs the fragment to be added; otherwise the flag alone is stored for
        // onAttachFragment to act on.
        if (isAdded && active) {
            resumeFeature()
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Covers the order where setActive(true) ran before the child fragment attached.
        if (isAdded && isActive.get()) {
            resumeFeature()
        }
    }

    override fun isActive() = isActive.get()

    override fun reset() {
        //No-op
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Dialogs are shown or dismissed at once. Forwarding to the child waits until the camera
        // reports that it has started, and is skipped when there is no controller.
        if (isConnected) {
            lensCommonDialogPresenter?.dismissNetworkAlertDialog()
        } else {
            lensCommonDialogPresenter?.showNoNetworkConnectionDialog()
        }

        if (cameraController != null) {
            cameraController!!.setOnCameraStarted {
                val fragmentById = childFragmentManager?.findFragmentById(R.id.secondary_modes_container)
                if( fragmentById is SecondaryModeInterface ) {
                    fragmentById.onNetworkConnectionChanged(isConnected)
                }
            }
        }
    }

    override fun onBackPressed() = false

    /**
     * Forces the header into the DEFAULT layout. The help button opens the modes help page with
     * getHelpParam. The flash presenter is built from whether the device supports flash and is
     * bound to the header's flash button.
     */
    private fun initHeaderViews(fragmentView: View) {
        lensHeaderViewPresenter = fragmentView.findViewById<View>(R.id.lens_header) as LensHeaderViewPresenter?
        if (lensHeaderViewPresenter?.getLayoutType() !== LensHeaderViewPresenter.HeaderLayoutType.DEFAULT) {
            lensHeaderViewPresenter?.setLayoutType(LensHeaderViewPresenter.HeaderLayoutType.DEFAULT)
        }
        val helpButton: ImageView? = lensHeaderViewPresenter?.findViewById(R.id.lens_header_help_button)
        helpButton?.setOnClickListener {
            val helpParam = helpParam
            lensCommonListeners.mShopDependencyWrapper.modesHelpPageInterfaceImpl.openModesHelpPage(context, helpParam)
        }
        val isFlashSupported: Boolean = A9CameraUtils.supportsFlash(activity?.applicationContext)
        cameraFlashPresenter = LensCameraFlashPresenter(isFlashSupported)
        val cameraFlashButton: CameraFlashButton? = lensHeaderViewPresenter?.findViewById(R.id.lens_header_flash_button)
        cameraFlashPresenter?.setViews(cameraFlashButton, lensHeaderViewPresenter)
    }

    /**
     * Passes a low-light signal from outside this class to the flash presenter; nothing happens if
     * the header views have not been initialised.
     */
    internal fun showLowLightNotification() {
        cameraFlashPresenter?.onLowLightSignalReceived()
    }
}
