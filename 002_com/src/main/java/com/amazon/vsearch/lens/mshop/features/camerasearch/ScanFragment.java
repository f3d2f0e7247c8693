/*
 * Hosts the camera-based visual search screen. It owns the camera preview, pinch zoom, tap focus
 * and periodic autofocus, and a pager of secondary search modes whose current fragment receives
 * most lifecycle and scan events. Activation runs through resumeFeature or onActivityCreated. Each
 * picks the mode to open from deep link arguments, a shared gallery image, the last used mode or
 * the config default, builds the pager presenter once, then sets up the failure presenter, card
 * drawer and results drawer. Hiding, pausing and network loss stop or resume the camera and
 * current mode, and log interruption metrics while a scan runs. The parent fragment must implement
 * LensCommonListeners, since most services are reached through it.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.a9.cameralibrary.CameraZoomProvider;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.lens.api.camera.CameraController;
import com.amazon.vsearch.lens.api.camera.CameraViewConfiguration;
import com.amazon.vsearch.lens.mshop.LensBaseFragment;
import com.amazon.vsearch.lens.mshop.LensRootFragment;
import com.amazon.vsearch.lens.mshop.config.util.SecondaryModesIdentifier;
import com.amazon.vsearch.lens.mshop.features.camerasearch.failure.FailurePageActionListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerCallBack;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.CameraFrameProvider;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.OnFailureDisplayed;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.ScanStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesCommonListeners;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesPagerListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesSwipe;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.SecondaryModeBaseFragment;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.barcodesearch.BarcodeMode;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.photosearch.ImageSearchMode;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.productsearch.ProductSearchMode;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.singlesnap.SingleSnapProductSearchMode;
import com.amazon.vsearch.lens.mshop.features.camerasearch.presenter.FailurePresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.presenter.SecondaryModesPagerPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsDrawerListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.SecondaryModesResultsView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.tags.SecondaryModesTagsLayout;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.FeatureModesHelper;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.LensPreference;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleFragmentPermissionInterface;
import com.amazon.vsearch.lens.mshop.listeners.LensActivityEventListener;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.listeners.LensHeaderView;
import com.amazon.vsearch.lens.mshop.listeners.LensLowLightNotification;
import com.amazon.vsearch.lens.mshop.listeners.PrimaryModesStateListener;
import com.amazon.vsearch.lens.mshop.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.lens.mshop.mshopinterface.MShopDependencyWrapper;
import com.amazon.vsearch.lens.mshop.mshopinterface.NetworkConnectionInterface;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsManager;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsUtil;
import com.amazon.vsearch.lens.mshop.presenter.LensCommonDialogPresenter;
import com.amazon.vsearch.lens.mshop.presenter.LensHeaderViewPresenter;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.util.SearchUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class ScanFragment extends LensBaseFragment implements PrimaryModesStateListener, SecondaryModesCommonListeners, LensHeaderView, LensActivityEventListener, SecondaryModesPagerListener, TimerBasedFailureListener, ScanStateListener, CameraZoomProvider, NetworkConnectionInterface {
    private static final String TAG = ScanFragment.class.getSimpleName();
    /**
     * Delay between automatic focus calls. performPeriodicFocus reposts itself after each focus,
     * so the camera refocuses every 3 seconds until periodic focus is turned off.
     */
    private static final long PERIODIC_FOCUS_TIME_STEP_MS = 3000;

    /**
     * Bounds for the pinch zoom factor. onScale clamps mScaleFactor into 1.0 to 5.0 and maps that
     * range linearly onto 0 to 1 for the camera controller.
     */
    private static final float MAX_SCALE = 5.0f;
    private static final float MIN_SCALE = 1.0f;

    /**
     * Static, so the flag is shared by every instance of this fragment. onStartScanning sets it;
     * onStopScanning and any logged interruption clear it, so each started scan is reported as
     * interrupted at most once.
     */
    private static boolean mIsCurrentlyScanningState = false;
    private SecondaryModesPagerPresenter mSecondaryModesPagerPresenter;
    /**
     * Running pinch scale, kept between gestures so a new pinch continues from the current zoom
     * level. showCameraPreview sets it back to 1.0.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Mode fragment the pager currently shows, set by onPageSelected and updateMode. It stays null
     * until the pager reports a page, which is why callers check it.
     */
    protected SecondaryModeBaseFragment mCurrentModeFragment;
    /**
     * Live mode fragments keyed by mode id. onCreateFragment and onDestroyFragment keep it
     * current, and the same map object is handed to the pager presenter when it is built.
     */
    private final HashMap<String, Fragment> mFragmentMap = new HashMap<>();
    private SecondaryModesIdentifier mSecondaryModesIdentifier;
    private SecondaryModesManager mSecondaryModesManager;
    private LensCommonListeners lensCommonListeners;
    protected SecondaryModesTagsLayout secondaryModesTagsLayout;

    /**
     * shouldTriggerSingleSnap needs the redesign flag and the snap photo gate flag.
     * isSingleSnapEnabled also needs the measurement flag. Both are recomputed in
     * initSecondaryModes before the pager is built.
     */
    private AtomicBoolean isSingleSnapEnabled = new AtomicBoolean(false);
    private AtomicBoolean shouldTriggerSingleSnap = new AtomicBoolean(false);
    private SecondaryModesResultsView secondaryModesResultsView;
    private CardDrawerPresenter mCardDrawer;
    private FailurePresenter failurePresenter;
    /**
     * Read from the "isSharedFromGallery" argument in resumeFeature. When true, closing the
     * results drawer leaves visual search.
     */
    private boolean mIsSharedFromGallery;
    private boolean mIsActive;
    private LensPermissionsManager lensPermissionsManager;
    /**
     * Default handler that was installed before ours. Crashes are forwarded to it, and onDestroy
     * puts it back.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    /**
     * Selects which camera search config section and secondary mode list this fragment reads. The
     * constructor replaces this default.
     */
    private String primaryModeId = "camera_search";

    /**
     * Installed as the process default by setCustomThreadForAppCrashes. If a scan is in progress
     * it logs an error interruption first, then passes the crash on to the previous handler so
     * normal crash handling still runs.
     */
    private final Thread.UncaughtExceptionHandler mCustomExceptionHandlerForMetrics =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (mIsCurrentlyScanningState) {
                        logSearchInterruptionMetric("ErrorInterrupt");
                    }
                    mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            };
    /**
     * Returned by the lens manager when a preview starts. It is null before the first
     * showCameraPreview, so zoom, focus and orientation code checks it.
     */
    private CameraController cameraController = null;
    /**
     * Guards showCameraPreview and endCameraPreview so each starts or stops the preview only once
     * per state change. Subclasses can also set it through setCameraPreviewONStatus.
     */
    private boolean isCameraPreviewON = false;
    private ViewGroup cameraPreviewContainer;
    /**
     * Whether the "clickStreamOrigin" argument marks a deep link. It decides whether the mode
     * comes from deep link parameters or from saved preferences.
     */
    private boolean isFromFeatureDeeplink;
    /**
     * Image from the "imageURI" argument, or from the Intent.EXTRA_STREAM fallback. It is filled
     * only when the fragment was opened from a gallery share.
     */
    private Uri mPhotoGalleryImageUri;
    private final CameraViewConfiguration cameraViewConfiguration = new CameraViewConfiguration();
    /**
     * Registered on the results drawer in initResultsView. It ties camera focus and preview to
     * whether the drawer is open.
     */
    private final ResultsDrawerListener mResultListener = new ResultsDrawerListener() {
        @Override
        public void onResultsDrawerOpened() {
            // The card drawer is closed while results are open, and focusing pauses because the
            // drawer covers the preview.
            hideFLPIfVisible();
            setCameraPeriodicFocus(false);
        }

        @Override
        public void onResultsDrawerClosed() {
            // A gallery share has no camera flow to return to, so closing its results exits visual
            // search.
            if (mIsSharedFromGallery) {
                ((LensRootFragment)getParentFragment()).exitVisualSearch();
            }
            // Photo mode works from a picked image, so the camera preview is not restarted for it.
            if (isCurrentModePhoto()) {
                return;
            }
            resumeCameraIfPermissionGranted(true);
            setCameraPeriodicFocus(true);
            if (getActivity() != null) {
                // Locks the activity to portrait again once results close and the camera resumes.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * Wired into the pager presenter. Each gesture step multiplies the running factor, clamps it
     * and converts it to a 0 to 1 zoom level. Example: factor 1.0 with a step of 2.0 becomes 2.0,
     * giving zoom (2.0 - 1.0) / (5.0 - 1.0) = 0.25. A factor that would reach 6.0 is clamped to
     * 5.0, giving zoom 1.0.
     */
    private ScaleGestureDetector.OnScaleGestureListener pinchZoomScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Gestures before the preview exists are consumed but change nothing, so the factor
            // does not drift with no camera.
            if (cameraController == null) {
                return true;
            }
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(MIN_SCALE, Math.min(mScaleFactor, MAX_SCALE));
            cameraController.zoom((mScaleFactor - MIN_SCALE) / (MAX_SCALE - MIN_SCALE));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Zoom start and end reach the current mode only if it implements CameraZoomProvider.
            onZoomBegin();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            onZoomEnd();
        }
    };

    public CameraController getCameraController() {
        return cameraController;
    }

    /**
     * Passed to the pager presenter only when tap to focus is enabled. A tap in either product
     * search mode focuses at that point and restarts the periodic focus timer, so the next
     * automatic focus comes a full step after the tap.
     */
    final GestureDetector.SimpleOnGestureListener previewTapGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(final MotionEvent event) {
            final View scanFragmentView = getView(); // can be null if fragment is not visible
            if (scanFragmentView == null) {
                return false;
            }
            if (!isCurrentModeCameraSearch()) {
                return false;
            }
            // For metrics we get normalized (0-100) x and y values.
            int x = (int) event.getX() * 100 / scanFragmentView.getWidth();
            // Example: a tap at x 540 on a view 1080 pixels wide gives 540 * 100 / 1080 = 50. The
            // same percentage values go to the metric and to focusAtPoint.
            int y = (int) event.getY() * 100 / scanFragmentView.getHeight();
            ModesMetricsWrapper.logCameraPreviewTapped(x, y);
            if (cameraController != null) {
                cameraController.focusAtPoint(x, y);
                // performPeriodicFocus drops the pending focus and schedules a new one 3 seconds
                // from now.
                performPeriodicFocus();
            }
            return true;
        }
    };

    /**
     * Main looper handler for periodic focus. Periodic focus is the only work posted to it, so its
     * callbacks are cleared as a whole.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean shouldFocusPeriodically = false;
    private boolean isRedesignWeblabEnabled = false;

    /**
     * Registered with the secondary modes manager in initFailurePresenter and removed in
     * onDestroy. It routes failure page buttons to this fragment's handlers.
     */
    private final FailurePageActionListener failurePageActionListener = new FailurePageActionListener() {
        @Override
        public void startTypeSearch() {
            ScanFragment.this.startTypeSearch();
        }

        @Override
        public void uploadPhoto() {
            ScanFragment.this.uploadPhoto();
        }

        @Override
        public void tryAgain() {
            ScanFragment.this.tryAgain();
        }

        @Override
        public void backToProduct() {
            ScanFragment.this.backToProduct();
        }
    };

    public ScanFragment(String primaryModeId) {
        this.primaryModeId = primaryModeId;
    }

    /**
     * Returns the screen to idle: primary tabs shown, failure page hidden, result messages cleared
     * and the drawer dismissed, and the card drawer closed.
     */
    @Override
    public void reset() {
        if (lensCommonListeners != null) {
            lensCommonListeners.showPrimaryFeatureTabs();
        }
        if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
            failurePresenter.hide();
        }
        if (secondaryModesResultsView != null) {
            secondaryModesResultsView.clearMessages();
            secondaryModesResultsView.dismissResults();
        }

        if (mCardDrawer != null) {
            // hideWithoutCallback skips the drawer's onHide, so periodic focus is not restarted
            // and tabs are not shown a second time.
            mCardDrawer.hideWithoutCallback();
        }
    }

    /**
     * Full activation path: start modes or ask for permissions, read the shared photo arguments,
     * then pick and open the mode and build the UI. checkForSharedPhotoIntent must run before
     * initSecondaryModes, because the gallery mode is chosen only when the image uri is set. The
     * fragment needs arguments, since getBoolean is called on them directly.
     */
    @Override
    public void resumeFeature() {
        if (isActive()) {
            // The deep link flag is refreshed only while active; otherwise the earlier value is
            // used below.
            isFromFeatureDeeplink = isFeatureDeeplink();
        }
        if (lensPermissionsManager == null) {
            lensPermissionsManager = new LensPermissionsManager(getActivity(), (LensRootFragment) getParentFragment());
        }
        mIsSharedFromGallery = getArguments().getBoolean("isSharedFromGallery", false);
        lensPermissionsManager.startModesOrRequestPermission(isFromFeatureDeeplink, mIsSharedFromGallery);
        checkForSharedPhotoIntent();
        // This runs inside a try block, so any error while picking the mode is logged and the
        // later steps still run.
        initSecondaryModes(getView(), isFromFeatureDeeplink, mIsSharedFromGallery);
        initUIElements();
        if (mCurrentModeFragment != null) {
            // Keeps the mode fragment's active state in step with this fragment.
            mCurrentModeFragment.setActive(isActive());
        }
    }

    /**
     * With no mode shown yet, help opens the product search page.
     */
    @Override
    public String getHelpParam() {
        if (mCurrentModeFragment != null) {
            return mCurrentModeFragment.getSecondaryModeName();
        }
        return getContext().getResources().getString(R.string.product_search_mode_help_param);
    }

    @Override
    public void backToProductSearch() {
        mSecondaryModesPagerPresenter.backToProductSearch();
    }

    /**
     * Null until the pager has reported a mode.
     */
    @Override
    public String getActiveModeMetrickKey() {
        if (mCurrentModeFragment == null) {
            return null;
        }
        return mCurrentModeFragment.getMetricsKey();
    }

    @Override
    public CameraFrameProvider getCameraFrameProvider() {
        return null;
    }

    @Override
    public Size getCameraPreviewSize() {
        return null;
    }

    /**
     * The parent must implement LensCommonListeners, or the cast throws ClassCastException.
     * onCreateView assigns it again.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        lensCommonListeners = (LensCommonListeners) getParentFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        lensCommonListeners = (LensCommonListeners) getParentFragment();
        return inflater.inflate(R.layout.fragment_scan_with_lens_sdk, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onHiddenChanged treats a null container as "view not created yet" and ignores the
        // change.
        cameraPreviewContainer = view.findViewById(R.id.a9vs_camera_preview_container);
    }

    /**
     * Reads the result redesign flag before initSecondaryModes, which uses it for the single snap
     * flags, and triggers that experiment. The activation here skips permission requests and
     * shared photo arguments, so mIsSharedFromGallery keeps whatever value it already holds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Image crop starts off on each creation. showTimerBasedFailure checks it to decide
        // whether to dismiss results.
        SecondaryModesManager.setImageCropEnabled(false);
        if (lensCommonListeners != null) {
            lensCommonListeners.showPrimaryFeatureTabs();
            isRedesignWeblabEnabled = lensCommonListeners.getFeaturesProvider().isResultRedesignEnabled();
            lensCommonListeners.getFeaturesProvider().triggerResultRedesignWeblab();
        }
        if (isActive()) {
            isFromFeatureDeeplink = isFeatureDeeplink();
            if (lensPermissionsManager == null) {
                lensPermissionsManager = new LensPermissionsManager(getActivity(), (LensRootFragment) getParentFragment());
            }

            initSecondaryModes(getView(), isFromFeatureDeeplink, mIsSharedFromGallery);

            initUIElements();

            if (mCurrentModeFragment != null) {
                mCurrentModeFragment.setActive(isActive());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Deep link launches repeat the full activation on every start, as long as the fragment is
        // attached and active.
        if (this.isAdded() && isActive() && isFeatureDeeplink()) {
            resumeFeature();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged could be called before onViewCreated
        if (cameraPreviewContainer == null) {
            return;
        }
        LensCommonDialogPresenter dialogPresenter = lensCommonListeners.getModesCommonDialogPresenter();
        // Hiding stops the current mode, the battery conserve dialog timer and the camera preview.
        // Showing resumes, shows the mode tray, and restarts the timers only if camera permission
        // is held.
        if (hidden) {
            if (mCurrentModeFragment != null) {
                mCurrentModeFragment.stop();
            }
            if (dialogPresenter != null) {
                dialogPresenter.stopTimerForConserveBatteryDialog();
            }
            endCameraPreview();
        } else {
            // Deep link arrivals take the full resumeFeature path. Other cases only re-check
            // permissions and resume the current mode.
            if (isFeatureDeeplink()) {
                resumeFeature();
            } else {
                askPermissionsAndResume();
            }
            showModesTray();
            if (LensPermissionsUtil.hasCameraPermissions(getContext(), lensCommonListeners.getFeaturesProvider().isStyleSnapEnabled())) {
                resetTimersForBatteryConserveDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to whichever mode is current when they arrive.
        if (mCurrentModeFragment != null) {
            mCurrentModeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the parent is hidden nothing resumes here; onHiddenChanged handles it when the
        // parent is shown.
        if (getParentFragment() != null && getParentFragment().isHidden()) {
            return;
        }
        // Resuming is skipped while a failure page, results drawer or card drawer is open, so the
        // camera is not restarted under an overlay.
        if (isActive() && !isAnyDialogShown()) {
            lensCommonListeners.showPrimaryFeatureTabs();
            askPermissionsAndResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Focus callbacks and the battery conserve timer are stopped so nothing fires while
        // paused. A scan still running counts as a user interruption, and logging it also clears
        // the scanning flag.
        setCameraPeriodicFocus(false);
        lensCommonListeners.getModesCommonDialogPresenter().stopTimerForConserveBatteryDialog();
        if (mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("UserInterrupt");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open legal disclaimer prompt and clears pending result messages when the
        // fragment stops.
        if (lensPermissionsManager != null) {
            lensPermissionsManager.closeLegalDisclaimerPrompt();
        }
        if (secondaryModesResultsView != null) {
            secondaryModesResultsView.clearMessages();
        }
    }

    /**
     * Releases the pager, unregisters the failure action listener, clears the fragment map and
     * stops focus callbacks before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (mSecondaryModesPagerPresenter != null) {
            mSecondaryModesPagerPresenter.onDestroy();
        }
        if (mSecondaryModesManager != null) {
            mSecondaryModesManager.unregisterKrakennActionListener(failurePageActionListener);
        }
        mFragmentMap.clear();
        setCameraPeriodicFocus(false);
        // The saved handler is restored only if ours is still the default, so a handler installed
        // later by other code stays in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == mCustomExceptionHandlerForMetrics) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
        }
        super.onDestroy();
    }

    /**
     * Back goes to the first layer that takes it: results drawer, then card drawer, then failure
     * page, then the current mode. It returns true when no mode exists, so back is consumed in
     * that case.
     */
    @Override
    public boolean onBackPressed() {
        if (secondaryModesResultsView != null && secondaryModesResultsView.onBackPressed()) {
            return true;
        }
        if (mCardDrawer != null && mCardDrawer.onBackPressed()) {
            return true;
        }
        if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
            failurePresenter.hide();
            return true;
        }
        if (mCurrentModeFragment != null) {
            ModesMetricsWrapper.logModeBackSelected();
            return mCurrentModeFragment.onBackPressed();
        }
        return true;
    }

    /**
     * Interactions restart the battery conserve dialog timers when camera permission is held and a
     * mode is shown. It returns false so the event is not consumed.
     */
    @Override
    public boolean onUserInteraction() {
        if (LensPermissionsUtil.hasCameraPermissions(getContext(), getLensCommonListeners().getFeaturesProvider().isStyleSnapEnabled())) {
            if (mCurrentModeFragment != null) {
                resetTimersForBatteryConserveDialog();
            }
        }
        return false;
    }

    /**
     * The flag is recorded even before the fragment is added. The resume or stop runs only while
     * attached; otherwise onActivityCreated later reads the stored flag.
     */
    @Override
    public void setActive(boolean isActive) {
        mIsActive = isActive;
        if (this.isAdded()) {
            if (isActive) {
                resumeFeature();
            } else {
                if (mCurrentModeFragment != null) {
                    mCurrentModeFragment.stop();
                }
                if (secondaryModesResultsView != null) {
                    secondaryModesResultsView.clearMessages();
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * If the layout has no help button, a new ImageView outside the layout is returned instead.
     * The click listener reads the current mode at click time, so the help page matches the mode
     * shown then and falls back to product search.
     */
    @Override
    public View getHelpImageView() {
        View helpButton = getView().findViewById(R.id.lens_header_help_button);
        if (helpButton == null) {
            helpButton = new ImageView(getContext());
        }

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String defaultHelpParam = getContext().getResources().getString(R.string.product_search_mode_help_param);
                final Fragment visibleFragment = getCurrentActiveFragment();
                if (visibleFragment instanceof SecondaryModeBaseFragment && visibleFragment.isAdded()) {
                    defaultHelpParam = ((SecondaryModeBaseFragment) visibleFragment).getSecondaryModeName();
                }
                lensCommonListeners.getMShopDependencyWrapper().getModesHelpPageInterfaceImpl().openModesHelpPage(getContext(), defaultHelpParam);
            }
        });


        return helpButton;
    }

    @Override
    public View getFlashImageView() {
        return getView().findViewById(R.id.lens_header_flash_button);
    }

    /**
     * The lens_header view must implement LensLowLightNotification for this cast to succeed.
     */
    @Override
    public LensLowLightNotification getFlashLowLightMessageView() {
        return (LensLowLightNotification) getView().findViewById(R.id.lens_header);
    }

    /**
     * The fragment itself serves as the header, scan state, pager and failure timer listener.
     */
    @Override
    public LensHeaderView getLensHeaderView() {
        return this;
    }

    @Override
    public ScanStateListener getScanStateListener() {
        return this;
    }

    @Override
    public SecondaryModesPagerListener getSecondaryModesPagerListener() {
        return this;
    }

    @Override
    public View getLensLogoView() {
        // Null-safe, unlike the other header lookups, which need the fragment view to exist.
        final View scanView = getView();
        return scanView != null ? scanView.findViewById(R.id.lbl_header_lens) : null;
    }

    @Override
    public View getHeaderIconsView() {
        return getView().findViewById(R.id.lens_header_icons);
    }

    @Override
    public LinearLayout getViewBelowHeader() {
        return getView().findViewById(R.id.view_below_modes_header);
    }

    /**
     * Called by the pager as mode fragments come and go, keeping the map shared with the presenter
     * current.
     */
    @Override
    public void onCreateFragment(String modeId, Fragment modeFragment) {
        mFragmentMap.put(modeId, modeFragment);
    }

    @Override
    public void onDestroyFragment(String modeId) {
        mFragmentMap.remove(modeId);
    }

    @Override
    public Fragment getCurrentActiveFragment() {
        return mCurrentModeFragment;
    }

    @Override
    public ResultsView getResultsView() {
        return secondaryModesResultsView;
    }

    @Override
    public MShopDependencyWrapper getMShopDependencyWrapper() {
        return lensCommonListeners.getMShopDependencyWrapper();
    }

    @Override
    public CardDrawerPresenter getCardPresenter() {
        return mCardDrawer;
    }

    @Override
    public LensCommonListeners getLensCommonListeners() {
        return lensCommonListeners;
    }

    @Override
    public SecondaryModesManager getSecondaryModesManager() {
        return mSecondaryModesManager;
    }

    @Override
    public void onSecondaryModesTabSelected() {
        if (mCurrentModeFragment != null) {
            mCurrentModeFragment.onTabSelected();
        }
    }

    @Override
    public TimerBasedFailureListener getTimerBasedFailureListener() {
        return this;
    }

    /**
     * Ignored until the pager presenter exists; showModesTray works the same way.
     */
    @Override
    public void hideModesTray() {
        if (mSecondaryModesPagerPresenter == null) {
            return;
        }
        mSecondaryModesPagerPresenter.showModesLabel(false);
    }

    @Override
    public void showModesTray() {
        if (mSecondaryModesPagerPresenter == null) {
            return;
        }
        mSecondaryModesPagerPresenter.showModesLabel(true);
    }

    @Override
    public void stopScanning() {
        if (mCurrentModeFragment != null) {
            mCurrentModeFragment.stopScanning();
        }
    }

    @Override
    public boolean isDisableAnimationChecked() {
        return VSearchApp.isDisableAnimation();
    }

    /**
     * The mode checks test the class of the current mode fragment, and a null fragment gives
     * false.
     */
    @Override
    public boolean isCurrentModePhoto() {
        return getCurrentActiveFragment() instanceof ImageSearchMode;
    }

    /**
     * Both the regular and the single snap product search modes count as camera search, so tap to
     * focus works in each.
     */
    @Override
    public boolean isCurrentModeCameraSearch() {
        return getCurrentActiveFragment() instanceof ProductSearchMode || getCurrentActiveFragment() instanceof SingleSnapProductSearchMode;
    }

    @Override
    public boolean isCurrentModeBarcodeScanner() {
        return getCurrentActiveFragment() instanceof BarcodeMode;
    }

    @Override
    public boolean isFailureDialogVisibleOnScreen() {
        if (failurePresenter == null) {
            return false;
        }
        return failurePresenter.isVisibleOnScreen();
    }

    /**
     * Focuses, then captures from the live preview. cameraController must already be set by
     * showCameraPreview.
     */
    @Override
    public Bitmap getPreviewImage() {
        cameraController.focus();
        return cameraController.captureImage();
    }

    @Override
    public Integer getDeviceOrientation() {
        if (cameraController == null) {
            return 90; //return the default orientation if camera preview is not started
        }
        return cameraController.getDeviceOrientation();
    }

    @Override
    public boolean shouldTriggerSingleSnap() {
        return shouldTriggerSingleSnap.get();
    }

    /**
     * Saves the mode id, so a later initSecondaryModes without a deep link or shared image reopens
     * it. Photo mode is told about tab selection right away.
     */
    @Override
    public void onPageSelected(String modeId, Fragment modeFragment) {
        mCurrentModeFragment = (SecondaryModeBaseFragment) modeFragment;
        LensPreference.setLastUsedSecondaryModeId(modeId);
        if (isCurrentModePhoto()) {
            onSecondaryModesTabSelected();
        }
    }

    /**
     * The results view must already be built by initResultsView.
     */
    @Override
    public void onUpdateDrawerLayout() {
        secondaryModesResultsView.updateImageCrop();
    }

    /**
     * Switches the current mode without saving it as last used, unlike onPageSelected.
     */
    @Override
    public void updateMode(String modeId, Fragment modeFragment) {
        mCurrentModeFragment = (SecondaryModeBaseFragment) modeFragment;
    }

    /**
     * Shows the failure page only while the fragment is visible, after first clearing the low
     * light notice and stopping scanning in the results view.
     */
    @Override
    public void showTimerBasedFailure() {
        if (!isVisible()) {
            return;
        }
        LensHeaderView lensHeaderView = getLensHeaderView();
        LensLowLightNotification lowLightDialog = lensHeaderView.getFlashLowLightMessageView();
        if (lowLightDialog != null && lowLightDialog.isShowing()) {
            lowLightDialog.cancel();
        }
        secondaryModesResultsView.stopScanning();
        if (failurePresenter != null) {
            failurePresenter.showFailure();
        }
        // Called here only for its effect of resetting the battery conserve timers.
        onUserInteraction();
        // With image crop enabled, results are dismissed so the failure page replaces them.
        if (SecondaryModesManager.isImageCropEnabled()) {
            secondaryModesResultsView.dismissResults();
        }
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnFailureDisplayed) {
            ((OnFailureDisplayed) mCurrentModeFragment).onFailureDialogDisplayed();
        }
    }

    /**
     * Starts periodic focus and marks a scan in progress for the interruption metrics.
     */
    @Override
    public void onStartScanning() {
        setCameraPeriodicFocus(true);
        mIsCurrentlyScanningState = true;
    }

    @Override
    public void onStopScanning() {
        setCameraPeriodicFocus(false);
        // While results are shown, the battery conserve dialog timer is stopped.
        if (secondaryModesResultsView.isResultViewShowing()) {
            lensCommonListeners.getModesCommonDialogPresenter().stopTimerForConserveBatteryDialog();
        }
        if (mIsCurrentlyScanningState) {
            resetScanningStateFlag();
        }
    }

    /**
     * Zoom support depends on the current mode; a mode that does not implement CameraZoomProvider
     * reports it disabled.
     */
    @Override
    public boolean isZoomEnabled() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof CameraZoomProvider) {
            return ((CameraZoomProvider) mCurrentModeFragment).isZoomEnabled();
        }
        return false;
    }

    @Override
    public void onZoomBegin() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof CameraZoomProvider) {
            ((CameraZoomProvider) mCurrentModeFragment).onZoomBegin();
        }
    }

    @Override
    public void onZoomEnd() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof CameraZoomProvider) {
            ((CameraZoomProvider) mCurrentModeFragment).onZoomEnd();
        }
    }

    /**
     * Only the stored factor changes; the camera zoom itself is not touched here.
     */
    public void resetZoomScaleFactor() {
        mScaleFactor = 1.0f;
    }

    /**
     * On loss, the failure page is hidden without callbacks and a running scan is logged as a
     * network interruption. The change is forwarded to the current mode in every case.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isNetworkAvailable) {
        if (!isNetworkAvailable) {
            if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
                failurePresenter.hideWithoutCallback();
            }
        }
        if (mIsCurrentlyScanningState && !isNetworkAvailable) {
            logSearchInterruptionMetric("NetworkInterrupt");
        }
        if (mCurrentModeFragment != null) {
            mCurrentModeFragment.onNetworkConnectionChanged(isNetworkAvailable);
        }
    }

    private void logSearchInterruptionMetric(String interruptionType) {
        // Logging also ends the scan state, so later pauses, crashes or network loss in the same
        // scan log nothing more.
        ModesMetricsWrapper.logSearchEndedWithTimers(interruptionType);
        resetScanningStateFlag();
    }

    private static void resetScanningStateFlag() {
        mIsCurrentlyScanningState = false;
    }

    /**
     * Picks the mode to open and builds or updates the pager. Without a deep link, a gallery share
     * with an image opens the apparelhome mode; otherwise the last used mode opens if it is still
     * in the config list, else the config default. Example: a saved id missing from the current
     * list falls back to the default. Any exception is logged and the remaining steps are skipped.
     */
    private void initSecondaryModes(View v, boolean isFromFeatureDeeplink, boolean isSharedFromGallery) {
        try {
            String secondaryModeNeedToOpen = null;
            // A new identifier is made on each call, but the pager presenter keeps the one it was
            // built with.
            mSecondaryModesIdentifier = new SecondaryModesIdentifier();
            // Created once and kept, because the failure action listener is registered on this
            // manager.
            if (mSecondaryModesManager == null) {
                mSecondaryModesManager = new SecondaryModesManager(lensCommonListeners);
            }

            // Pass the feature config info into FeatureModesHelper class constructor

            final FeatureModesHelper featureModeHelper = new FeatureModesHelper(lensCommonListeners.getLensConfigProperties(), primaryModeId);
            // secondary modes list from the config
            List<String> modes = featureModeHelper.getSecondaryModesList();

            // default mode from the config
            String ifnothingSentPleaseOpenThat = featureModeHelper.getDefaultMode();

            // With a deep link, the "modes" parameter names the mode, and an empty or missing
            // value means "product_search". If the parameter map is absent, the config default is
            // used.
            if (!isFromFeatureDeeplink) {
                if (isSharedFromGallery && mPhotoGalleryImageUri != null) {
                    secondaryModeNeedToOpen = mSecondaryModesIdentifier.getModeIdDeepLinkKey("apparelhome");
                } else {
                    secondaryModeNeedToOpen = LensPreference.getLastUsedSecondaryModeId(featureModeHelper, ifnothingSentPleaseOpenThat);
                    if (!modes.contains(secondaryModeNeedToOpen)) {
                        secondaryModeNeedToOpen = ifnothingSentPleaseOpenThat;
                    }
                }
            } else {
                HashMap<String, String> navigationParams = (HashMap<String, String>) getArguments().getSerializable("flowActivatedFromDeepLinkParams");
                if (navigationParams != null) {
                    String modesToOpen = navigationParams.get("modes");
                    modesToOpen = TextUtils.isEmpty(modesToOpen)? "product_search" : modesToOpen;
                    ifnothingSentPleaseOpenThat = mSecondaryModesIdentifier.getModeIdDeepLinkKey(modesToOpen);
                }
                secondaryModeNeedToOpen = ifnothingSentPleaseOpenThat;
            }

            // Looked up once, then passed to the results view when it is built.
            if (secondaryModesTagsLayout == null) {
                secondaryModesTagsLayout = getView().findViewById(R.id.tag_list_layout);
            }

            // When the pay QR mode is listed, both pay feature flags are on and this is the first
            // launch, only the first-launch preference is written here.
            if (
                    modes.contains("amazon_pay")
                            && lensCommonListeners.getFeaturesProvider().isAmazonPayDefaultEnabledIN()
                            && lensCommonListeners.getFeaturesProvider().isAmazonPayQRCodeEnabled()
                            && LensPreference.isUserLaunchingLensForTheFirstTime()
            ) {
                // IN Specific: to make sure this code does not run for 2nd time
                LensPreference.setUserLaunchedLensForTheFirstTime();
            }

            if(lensCommonListeners != null) {
                FeaturesProvider ftrsProvider = lensCommonListeners.getFeaturesProvider();
                boolean treatmentOnWebLab = ftrsProvider.isSnapPhotoGateWeblabEnabled();
                // Example: redesign on, gate on and measurement off give trigger true and single
                // snap mode false.
                shouldTriggerSingleSnap.set(isRedesignWeblabEnabled && treatmentOnWebLab);
                isSingleSnapEnabled.set(isRedesignWeblabEnabled && treatmentOnWebLab
                        && ftrsProvider.isSnapPhotoMeasurementWeblabEnabled());
            }
            initModesPagerPresenter(modes,
                    isSharedFromGallery,
                    mPhotoGalleryImageUri,
                    secondaryModeNeedToOpen,
                    isSingleSnapEnabled.get(),
                    shouldTriggerSingleSnap.get()
                    );

        } catch (Exception e) {
            Log.e(TAG, "Unable to find the necessary field");
        }
    }

    private void initModesPagerPresenter(List<String> modes,
                                         boolean isSharedFromGallery,
                                         Uri sharedImageUri,
                                         String secondaryModeIdNeedToOpen,
                                         boolean isInSingleSnapMode,
                                         boolean shouldTriggerSingleSnap
                                         ) {
        // Once the pager exists, later calls only switch its page. The single snap flags, the
        // gesture listeners and the mode list are fixed at first build.
        if (mSecondaryModesPagerPresenter != null) {
            mSecondaryModesPagerPresenter.deepLinkTo(secondaryModeIdNeedToOpen);
        } else {
            // The measurement experiment is triggered only on first build, and only when opening
            // product search with trigger on.
            if(shouldTriggerSingleSnap
            && "product_search".equals(secondaryModeIdNeedToOpen)
            ) {
                lensCommonListeners.getFeaturesProvider().triggerSnapPhotoMeasurementWeblab();
                DebugUtil.Log.d(TAG, "trigger SnapPhotoMeasurementWeblab");
            }
            // tap gestures are only passed on when tap to focus is enabled
            boolean isTapToFocusEnabled = lensCommonListeners.getFeaturesProvider().isTapToFocusEnabled();
            // With tap to focus off, the tap listener is passed as null, so taps never reach focus
            // code.
            this.mSecondaryModesPagerPresenter = new SecondaryModesPagerPresenter(getActivity(),
                    this,
                    this,
                    this.mSecondaryModesIdentifier,
                    pinchZoomScaleListener,
                    isTapToFocusEnabled ? previewTapGestureListener : null,
                    getChildFragmentManager(),
                    modes,
                    isSharedFromGallery,
                    sharedImageUri,
                    secondaryModeIdNeedToOpen,
                    mFragmentMap,
                    isInSingleSnapMode,
                    shouldTriggerSingleSnap );
        }
        // With no mode chosen, the pager returns to its default page.
        if (secondaryModeIdNeedToOpen == null) {
            this.mSecondaryModesPagerPresenter.resetDefault();
        }
    }

    /**
     * Forces the header to its default layout, sets up failure handling before the results view,
     * installs the crash handler and records first activation. This runs on every activation: the
     * card drawer and results view are built once, but the failure presenter is rebuilt each time.
     */
    private void initUIElements() {
        LensHeaderViewPresenter headerViewPresenter = getView().findViewById(R.id.lens_header);
        final LensHeaderViewPresenter.HeaderLayoutType desiredLayoutType = headerViewPresenter.getLayoutType();
        if (desiredLayoutType != LensHeaderViewPresenter.HeaderLayoutType.DEFAULT) {
            headerViewPresenter.setLayoutType(LensHeaderViewPresenter.HeaderLayoutType.DEFAULT);
        }
        initFailurePresenter();
        initResultsView();
        setCustomThreadForAppCrashes();
        logCameraSearchUserActivated();
    }

    private void initResultsView() {
        if (secondaryModesResultsView != null) {
            return;
        }
        // The config gives the timeout in seconds and the drawer expects milliseconds, so 30
        // becomes 30000.
        final int drawerTimeoutInterval = lensCommonListeners.getLensConfigProperties().getCameraSearchProperties(primaryModeId).getTimeoutInterval();
        boolean isFromSharedImage = false;
        secondaryModesResultsView = new SecondaryModesResultsView(getActivity(), this, getChildFragmentManager(), getLensHeaderView(), secondaryModesTagsLayout, isFromSharedImage, drawerTimeoutInterval * 1000, isRedesignWeblabEnabled);
        secondaryModesResultsView.registerResultsDrawerListener(mResultListener);
    }

    private void initFailurePresenter() {
        // Web deep links get no card drawer or failure presenter, so both stay null on that path.
        if (lensCommonListeners.isWebDeepLink()) {
            return;
        }
        if (mCardDrawer == null) {
            mCardDrawer = new CardDrawerPresenter(getActivity(), this);
            // Primary tabs are hidden while a card shows. Hiding the card resumes periodic focus
            // and brings the tabs back, while back only restores the tabs.
            mCardDrawer.setCallback(new CardDrawerCallBack() {
                @Override
                public void onShow() {
                    lensCommonListeners.hidePrimaryFeatureTabs();
                }

                @Override
                public void onHide() {
                    setCameraPeriodicFocus(true);
                    lensCommonListeners.showPrimaryFeatureTabs();
                }

                @Override
                public void onBack() {
                    lensCommonListeners.showPrimaryFeatureTabs();
                }
            });
        }
        failurePresenter = new FailurePresenter(lensCommonListeners.getModesCommonDialogPresenter(), mCardDrawer);
        if (mSecondaryModesManager != null) {
            mSecondaryModesManager.registerKrakennActionListener(failurePageActionListener);
        }
    }

    protected void hideFLPIfVisible() {
        if (mCardDrawer != null) {
            mCardDrawer.hide();
        }
    }

    /**
     * Turning periodic focus on schedules the first focus 3 seconds out; turning it off drops
     * every pending callback.
     */
    private void setCameraPeriodicFocus(boolean focusPeriodically) {
        shouldFocusPeriodically = focusPeriodically;
        if (shouldFocusPeriodically) {
            performPeriodicFocus();
        } else if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pending runs are cleared first, so repeated calls from taps, scan start or drawer closes
     * leave a single loop. Each run focuses and reschedules, and the flag check stops the loop
     * once it is turned off. An error turns periodic focus off instead of retrying.
     */
    private void performPeriodicFocus() {
        if (!shouldFocusPeriodically || cameraController == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            try {
                cameraController.focus();
                performPeriodicFocus();
            } catch (Throwable e) {
                DebugUtil.Log.e(TAG, "Periodic focus error", e);
                setCameraPeriodicFocus(false);
            }
        }, PERIODIC_FOCUS_TIME_STEP_MS);
    }

    /**
     * Opens a blank text search, logs the failure page choice, then exits visual search.
     */
    protected void startTypeSearch() {
        SearchUtil.launchBlankSearch("");
        ModesMetricsWrapper.logFailureTypeSelected(1);
        ((LensRootFragment)getParentFragment()).exitVisualSearch();
    }

    /**
     * The upload choice on the failure page is handed to the current mode's onFLPTryAgain.
     */
    protected void uploadPhoto() {
        if (mCurrentModeFragment != null) {
            mCurrentModeFragment.onFLPTryAgain();
        }
    }
    private void tryAgain() {

    }

    /**
     * Needs the pager presenter, which initSecondaryModes creates.
     */
    private void backToProduct() {
        mSecondaryModesPagerPresenter.backToProductSearch();
    }

    private void showModesLabel(boolean shouldShow) {
        mSecondaryModesPagerPresenter.showModesLabel(shouldShow);
    }

    /**
     * Starts the preview when asked and the container exists, then resumes the current mode if it
     * is attached and has a view. Every mode fragment reaching here must implement
     * SecondaryModesSwipe for the cast.
     */
    public void resumeCameraIfPermissionGranted(boolean showPreview) {
        if (showPreview && cameraPreviewContainer != null) {
            showCameraPreview();
        }
        if (getCurrentActiveFragment() != null) {
            if (getCurrentActiveFragment().isAdded() && getCurrentActiveFragment().getView() != null) {
                ((SecondaryModesSwipe) getCurrentActiveFragment()).resume();
            }
        }
    }

    private void logCameraSearchUserActivated() {
        // Records first activation once: only when not already stored and camera permission is
        // held.
        if (!LensPreference.isUserActivated() && (LensPermissionsUtil.hasCameraPermissions(getContext(), lensCommonListeners.getFeaturesProvider().isStyleSnapEnabled()))) {
            ModesMetrics.getInstance().logCameraSearchUserActivated();
            LensPreference.setUserActivated();
        }
    }

    private void setCustomThreadForAppCrashes() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // already installed; keep the original handler to delegate to
        if (currentHandler == mCustomExceptionHandlerForMetrics) {
            return;
        }
        // Saving the current default lets the metrics handler forward crashes to it and lets
        // onDestroy restore it.
        mDefaultUncaughtExceptionHandler = currentHandler;
        Thread.setDefaultUncaughtExceptionHandler(mCustomExceptionHandlerForMetrics);
    }

    /**
     * Does nothing when not attached. Modes implementing StyleFragmentPermissionInterface get a
     * storage permission request instead of the camera flow. Otherwise the permission manager, if
     * created by an earlier activation, starts modes or asks again, and the current mode resumes
     * if it has a view.
     */
    private void askPermissionsAndResume() {
        if (!this.isAdded()) {
            return;
        }
        if (getCurrentActiveFragment() instanceof StyleFragmentPermissionInterface) {
            lensCommonListeners.requestModeReadExternalStoragePermission(isFromFeatureDeeplink, true);
            return;
        }
        if (lensPermissionsManager != null) {
            lensPermissionsManager.startModesOrRequestPermission(isFromFeatureDeeplink, mIsSharedFromGallery);
        }
        if (getCurrentActiveFragment() != null) {
            if (getCurrentActiveFragment().isAdded() && getCurrentActiveFragment().getView() != null) {
                ((SecondaryModesSwipe) getCurrentActiveFragment()).resume();
            }
        }
    }

    /**
     * Overlays that were never created count as not shown.
     */
    private boolean isAnyDialogShown() {
        if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
            return true;
        }
        if (secondaryModesResultsView != null && secondaryModesResultsView.isResultViewShowing()) {
            return true;
        }
        if (mCardDrawer != null && mCardDrawer.isVisibleOnScreen()) {
            return true;
        }
        return false;
    }

    /**
     * The fragment must have arguments; the origin string alone decides deep link handling.
     */
    private boolean isFeatureDeeplink() {
        Bundle arguments = getArguments();
        return ModesDeeplinkHelper.isDeeplinkEnabled(arguments.getString("clickStreamOrigin"));
    }

    private void checkForSharedPhotoIntent() {
        // Only gallery shares carry an image. The "imageURI" argument is tried first, then the
        // standard share stream extra.
        if (mIsSharedFromGallery) {
            mPhotoGalleryImageUri = getArguments().getParcelable("imageURI");
            if (mPhotoGalleryImageUri == null) {
                mPhotoGalleryImageUri = getArguments().getParcelable(Intent.EXTRA_STREAM);
            }
        }
    }

    protected void setCameraPreviewONStatus(boolean isCameraOn) {
        isCameraPreviewON = isCameraOn;
    }

    /**
     * The flag is set before starting, so a second call during startup returns early. The lambda
     * given to the lens manager logs the end of the start time metric and resumes the current mode
     * if it has a view. The zoom factor resets to match the new preview, and the battery conserve
     * timers restart.
     */
    public void showCameraPreview() {
        if (isCameraPreviewON) {
            return;
        }

        isCameraPreviewON = true;
        // for metrics
        ModesMetricsWrapper.logModeTimeToStartCameraStarted();
        cameraController = getLensCommonListeners().getLensManager().showCameraPreviewOn(
                cameraPreviewContainer,
                cameraViewConfiguration,
                this,
                () -> {
                    ModesMetricsWrapper.logModeTimeToStartCameraEnded();
                    if (getCurrentActiveFragment() != null) {
                        if (getCurrentActiveFragment().isAdded() && getCurrentActiveFragment().getView() != null) {
                            ((SecondaryModesSwipe) getCurrentActiveFragment()).resume();
                        }
                    }
                    return Unit.INSTANCE;
                });
        resetZoomScaleFactor();
        resetTimersForBatteryConserveDialog();
    }

    /**
     * Periodic focus stops before the preview, so no scheduled focus runs against a stopped
     * camera. Clearing the flag lets showCameraPreview start again.
     */
    private void endCameraPreview() {
        if (!isCameraPreviewON) {
            return;
        }

        setCameraPeriodicFocus(false);
        lensCommonListeners.getLensManager().stopCameraPreview();
        isCameraPreviewON = false;
    }

    private void resetTimersForBatteryConserveDialog() {
        // The dialog presenter may be null, in which case no timers are reset.
        LensCommonDialogPresenter dialogPresenter = getLensCommonListeners().getModesCommonDialogPresenter();
        if (dialogPresenter != null) {
            dialogPresenter.resetTimersForBatteryConserveDialog();
        }
    }
}
