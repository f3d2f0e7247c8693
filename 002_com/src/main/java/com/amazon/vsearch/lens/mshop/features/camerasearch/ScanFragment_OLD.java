/*
 * Runs the camera search screen: it hosts a camera child fragment and a pager of secondary modes,
 * and forwards lifecycle, header, zoom, network, permission and result events to whichever mode
 * fragment the pager reports as current. Setup goes through resumeFeature or onActivityCreated.
 * Both call initSecondaryModes, which picks the starting mode and builds the pager presenter, and
 * then initUIElements, which builds the header, the frame helper, the failure and card drawer
 * presenters and the results view. The scanning flag is static, so it is shared with a
 * process-wide uncaught-exception handler that logs an interrupted search before delegating.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraZoomProvider;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.lens.mshop.LensBaseFragment;
import com.amazon.vsearch.lens.mshop.LensRootFragment;
import com.amazon.vsearch.lens.mshop.config.util.SecondaryModesIdentifier;
import com.amazon.vsearch.lens.mshop.data.camerasearch.CameraSearchProperties;
import com.amazon.vsearch.lens.mshop.features.camerasearch.failure.FailurePageActionListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerCallBack;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.CameraFrameProvider;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.OnFailureDisplayed;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.ResultsViewListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.ScanStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesCommonListeners;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesPagerListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesSwipe;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.BaseFSEMode;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.BaseModesFragment;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.SecondaryModeBaseFragment;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.barcodesearch.BarcodeMode_OLD;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.photosearch.FSEPhotoSearchContainer;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.productsearch.ProductSearchMode_OLD;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.productsearch.SecondaryModeInterface;
import com.amazon.vsearch.lens.mshop.features.camerasearch.presenter.FailurePresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.presenter.SecondaryModesPagerPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsDrawerListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.SecondaryModesResultsView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.tags.SecondaryModesTagsLayout;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.CameraFrameRegisterHelper;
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
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsPreference;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsUtil;
import com.amazon.vsearch.lens.mshop.presenter.LensCommonDialogPresenter;
import com.amazon.vsearch.lens.mshop.presenter.LensHeaderViewPresenter;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.util.SearchUtil;

import java.util.HashMap;
import java.util.List;

public class ScanFragment_OLD extends LensBaseFragment
        implements PrimaryModesStateListener, SecondaryModesCommonListeners, LensHeaderView, LensActivityEventListener,
        SecondaryModesPagerListener, TimerBasedFailureListener,
        ScanStateListener, CameraZoomProvider, NetworkConnectionInterface, ResultsViewListener,
        StyleFragmentPermissionInterface {

    /**
     * Log tag; getCameraFragment uses it when the view is missing.
     */
    private static String TAG = ScanFragment_OLD.class.getSimpleName();
    /**
     * Handler that was installed before ours, saved by setCustomThreadForAppCrashes so the custom
     * handler can hand every crash on to it.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    /**
     * Static so the static crash handler can read it; onStartScanning sets it, and it is cleared
     * by onStopScanning or after an interruption metric is logged, so each scan logs at most one
     * interruption.
     */
    private static boolean mIsCurrentlyScanningState = false;
    private static long mScanningStartTime = 0;
    /**
     * Installed as the process default handler. It logs an "ErrorInterrupt" search-ended metric
     * only while a scan is in progress, then always delegates to the saved handler so normal crash
     * handling still runs.
     */
    private static Thread.UncaughtExceptionHandler mCustomExceptionHandlerForMetrics = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (mIsCurrentlyScanningState) {
                logSearchInterruptionMetric("ErrorInterrupt");
            }
            mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
        }
    };
    /**
     * Mode id forced as the starting mode on the first launch when the feature provider makes that
     * mode the default.
     */
    private final String AMAZON_PAY_LENS_MODE_ID = "amazon_pay";
    // secondary modes trays
    protected SecondaryModesTagsLayout secondaryModesTagsLayout;
    /**
     * The mode fragment the pager last reported through onPageSelected or updateMode; almost every
     * event forwarder checks it against an interface with instanceof before calling it.
     */
    protected SecondaryModeInterface mCurrentModeFragment;
    private SecondaryModesManager mSecondaryModesManager;
    private CameraSearchProperties cameraSearchProperties;
    private SecondaryModesPagerPresenter mSecondaryModesPagerPresenter;
    private LensCommonListeners lensCommonListeners;
    /**
     * Set by setActive even before the fragment is added, so later lifecycle callbacks can read it
     * through isActive.
     */
    private boolean mIsActive; // Indicates that the Visual Search Feature is the current top fragment
    /**
     * Mode name to fragment, filled by onCreateFragment and onDestroyFragment and handed to the
     * pager presenter when it is built.
     */
    private HashMap<String, Fragment> mFragmentMap;
    private SecondaryModesResultsView secondaryModesResultsView;
    private FailurePresenter failurePresenter;
    private CardDrawerPresenter mCardDrawer;
    private LensPermissionsManager lensPermissionsManager;
    private A9CameraFragmentT1.ScaleListener scaleListener;
    private CameraFrameRegisterHelper cameraFrameRegisterHelper;
    private SecondaryModesIdentifier mSecondaryModesIdentifier;
    /**
     * Recomputed from the arguments whenever the fragment is active; it selects the deep-link path
     * in initSecondaryModes and in the permission requests.
     */
    private boolean isFromFeatureDeeplink;
    private boolean mIsSharedFromGallery;
    private Uri mPhotoGalleryImageUri;

    @Override
    public Size getCameraPreviewSize() {
        // No preview size is supplied from here.
        return null;
    }

    @Override
    public LensHeaderView getLensHeaderView() {
        // The fragment fills its own header, scan-state, pager and timer-failure listener roles,
        // so these getters return this.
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
    public TimerBasedFailureListener getTimerBasedFailureListener() {
        return this;
    }

    /**
     * Passed to the pager presenter only when tap-to-focus is enabled, otherwise null is passed.
     */
    final GestureDetector.SimpleOnGestureListener previewTapGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View v = getView();
            // Returning false without a view avoids dividing by a width or height that cannot be
            // read.
            if (v == null) { return false; }
            // metrics here
            ModesMetricsWrapper.logCameraPreviewTapped((int) e.getX() * 100 / v.getWidth(), (int) e.getY() * 100 / v.getHeight());
            return true;
        }
    };
    /**
     * Results drawer callbacks. Closing resumes the camera, turns periodic focus back on and locks
     * the activity to portrait; opening hides the card drawer and turns periodic focus off while
     * results cover the preview.
     */
    ResultsDrawerListener mResultListener = new ResultsDrawerListener() {

        @Override
        public void onResultsDrawerClosed() {
            resumeCameraIfPermissionGranted(true);
            setCameraPeriodicFocus(true);
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onResultsDrawerOpened() {
            hideFLPIfVisible();
            setCameraPeriodicFocus(false);

        }
    };
    /**
     * Forwards each failure-page action to the fragment method of the same name; it is registered
     * on the secondary modes manager in initFailurePresenter and unregistered in onDestroy.
     */
    private FailurePageActionListener failurePageActionListener = new FailurePageActionListener() {

        @Override
        public void startTypeSearch() {
            ScanFragment_OLD.this.startTypeSearch();
        }

        @Override
        public void uploadPhoto() {
            ScanFragment_OLD.this.uploadPhoto();

        }

        @Override
        public void tryAgain() {
            ScanFragment_OLD.this.tryAgain();
        }

        @Override
        public void backToProduct() {
            ScanFragment_OLD.this.backToProduct();
        }
    };

    private void tryAgain() {
    }

    @Override
    public void reset() {
        // Returns the screen to its idle state: primary tabs shown, failure page hidden, result
        // messages cleared and results dismissed.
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
            // Hides the card drawer without its callback, so the onHide handler set in
            // initFailurePresenter does not run during a reset.
            mCardDrawer.hideWithoutCallback();
        }
    }

    @Override
    public void resumeFeature() {
        // The deep-link flag is read from the arguments only while active; otherwise the previous
        // value is kept.
        if (isActive()) {
            isFromFeatureDeeplink = isFeatureDeeplink();
        }
        if (lensPermissionsManager == null) {
            // Created lazily; the parent fragment must be a LensRootFragment or this cast throws.
            lensPermissionsManager = new LensPermissionsManager(getActivity(), (LensRootFragment) getParentFragment());
        }
        lensPermissionsManager.startModesOrRequestPermission(isFromFeatureDeeplink);
        // The gallery flag and image URI must be read before initSecondaryModes, which picks the
        // shared-photo starting mode only when both are present.
        mIsSharedFromGallery = getArguments().getBoolean("isSharedFromGallery", false);
        checkForSharedPhotoIntent();
        // Modes come before initUIElements because initSecondaryModes finds the tags layout that
        // initResultsView passes on, and creates the manager that initFailurePresenter registers
        // the failure listener with.
        initSecondaryModes(getView(), isFromFeatureDeeplink, mIsSharedFromGallery);
        initUIElements();
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof SecondaryModesStateListener) {
            ((SecondaryModesStateListener) mCurrentModeFragment).setActive(isActive());
        }
    }

    @Override
    public String getHelpParam() {
        // Help parameter resolution: a BaseModesFragment supplies its own, a
        // SecondaryModeBaseFragment supplies its mode name, and anything else, including no mode,
        // falls back to the product search help string.
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof BaseModesFragment) {
            return ((BaseModesFragment) mCurrentModeFragment).getHelpParam();
        }
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof SecondaryModeBaseFragment) {
            return ((SecondaryModeBaseFragment) mCurrentModeFragment).getSecondaryModeName();
        }
        return getContext().getResources().getString(R.string.product_search_mode_help_param);
    }

    @Override
    public String getActiveModeMetrickKey() {
        // Null when no mode has been reported by the pager yet.
        if (mCurrentModeFragment == null) { return null; }
        return mCurrentModeFragment.getMetricsKey();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement LensCommonListeners; otherwise this cast throws
        // during attach.
        lensCommonListeners = ((LensCommonListeners) getParentFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map is created before super.onCreate runs, so it exists before anything in the
        // superclass setup could reach it.
        mFragmentMap = new HashMap<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Read again here, and the camera search properties are taken from the parent's config
        // before the layout is inflated.
        lensCommonListeners = ((LensCommonListeners) getParentFragment());
        cameraSearchProperties = lensCommonListeners.getLensConfigProperties().getCameraSearchProperties();
        final View view = inflater.inflate(R.layout.fragment_scan, container, false);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Triggers the Weblabs entry for this resource id before any mode is set up.
        Weblabs.getWeblab(com.amazon.vsearch.R.id.APAY_LENS_MODE).trigger();

        // Resets the shared image-crop flag to off; showTimerBasedFailure only dismisses results
        // when this flag is on.
        SecondaryModesManager.setImageCropEnabled(false);

        if (lensCommonListeners != null) {
            lensCommonListeners.showPrimaryFeatureTabs();
        }

        // Only an active fragment builds its modes and UI here; an inactive one waits for
        // setActive(true) or a later resume to do it through resumeFeature.
        if (isActive()) {
            isFromFeatureDeeplink = isFeatureDeeplink();
            if (lensPermissionsManager == null) {
                lensPermissionsManager = new LensPermissionsManager(getActivity(), (LensRootFragment) getParentFragment());
            }
            initSecondaryModes(getView(), isFromFeatureDeeplink, mIsSharedFromGallery);
            initUIElements();
            if (mCurrentModeFragment != null && mCurrentModeFragment instanceof SecondaryModesStateListener) {
                ((SecondaryModesStateListener) mCurrentModeFragment).setActive(isActive());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A deep-link launch is resumed at start so the requested mode opens without waiting for a
        // visibility change.
        if (isAdded() && isActive() && isFeatureDeeplink()) {
            resumeFeature();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Returns early when the view is gone or holds no camera fragment; otherwise the camera
        // learns of the visibility change first.
        if (getCameraFragment() == null) { return; }
        getCameraFragment().onHiddenChanged(hidden);

        LensCommonDialogPresenter commonDialogPresenter = lensCommonListeners.getModesCommonDialogPresenter();
        if (hidden) {
            // When hidden, only an FSE mode whose engine is scanning is stopped, and the
            // battery-saver dialog timer is paused.
            if (mCurrentModeFragment != null && mCurrentModeFragment instanceof BaseFSEMode
                    && ((BaseFSEMode) mCurrentModeFragment).isEngineScanning) {
                ((SecondaryModesSwipe) mCurrentModeFragment).stop();
            }

            if (commonDialogPresenter != null) {
                commonDialogPresenter.stopTimerForConserveBatteryDialog();
            }
        } else {
            // When shown again, a deep-link launch resumes the whole feature, while any other
            // launch only re-checks permissions and resumes the current mode.
            if (isFeatureDeeplink()) {
                resumeFeature();
            } else {
                askPermissionsAndResume();
            }
            showModesTray();

            if (commonDialogPresenter != null) {
                commonDialogPresenter.startTimerForConserveBatteryDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the current mode fragment; nothing is passed to the superclass.
        final Fragment currentFragment = (Fragment) mCurrentModeFragment;
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the visual search is contained by a fragment that is not the current fragment, short-circuit the start.
        if (getParentFragment() != null && getParentFragment().isHidden()) { return; }

        // If the visual search is not active, short-circuit the resume.
        if (!isActive()) { return; }
        // Primary tabs are shown again only when no failure page, results view or card drawer is
        // on screen.
        if (!isAnyDialogShown()) {
            lensCommonListeners.showPrimaryFeatureTabs();
        }

        askPermissionsAndResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing stops the battery-saver timer, and a scan still running at that point is
        // recorded as a user interruption.
        lensCommonListeners.getModesCommonDialogPresenter().stopTimerForConserveBatteryDialog();
        if (mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("UserInterrupt");
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (lensPermissionsManager != null) {
            // The legal disclaimer prompt is closed so it does not remain open while the fragment
            // is stopped.
            lensPermissionsManager.closeLegalDisclaimerPrompt();
        }
        if (secondaryModesResultsView != null) {
            secondaryModesResultsView.clearMessages();
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the pager presenter and unregisters the failure listener before the mode map
        // is cleared and the superclass is destroyed.
        if (mSecondaryModesPagerPresenter != null) {
            mSecondaryModesPagerPresenter.onDestroy();
        }
        if (mSecondaryModesManager != null) {
            mSecondaryModesManager.unregisterKrakennActionListener(failurePageActionListener);
        }
        mFragmentMap.clear();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are offered in order to the results view, the card drawer, the failure page
        // and the current mode; the first to handle one ends the chain.
        if (secondaryModesResultsView != null) {
            if (secondaryModesResultsView.onBackPressed()) { return true; }
        }
        if (mCardDrawer != null) {
            if (mCardDrawer.onBackPressed()) { return true; }
        }
        if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
            failurePresenter.hide();
            return true;
        }
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof LensActivityEventListener) {
            ModesMetricsWrapper.logModeBackSelected();
            return ((LensActivityEventListener) mCurrentModeFragment).onBackPressed();
        }
        // With nothing to handle it, the press is still reported as consumed.
        return true;
    }

    @Override
    public boolean onUserInteraction() {
        // Stopping and then starting the timer restarts the battery-saver countdown on each
        // interaction while a mode listens for activity events; returning false leaves the event
        // unconsumed.
        if (mCurrentModeFragment instanceof LensActivityEventListener) {
            lensCommonListeners.getModesCommonDialogPresenter().stopTimerForConserveBatteryDialog();
            lensCommonListeners.getModesCommonDialogPresenter().startTimerForConserveBatteryDialog();
        }
        return false;
    }

    public A9CameraFragmentT1 getCameraFragment() {
        // Null before the view exists or after it is destroyed; callers such as
        // setCameraPeriodicFocus and resumeCameraIfPermissionGranted check for null.
        if (getView() == null) {
            Log.d(TAG, "Cannot initiate camera fragment as the view is invalid");
            return null;
        }
        return (A9CameraFragmentT1) getChildFragmentManager().findFragmentById(R.id.camera_fragment);
    }

    /**
     * Marks the feature as active or inactive and resumes or stops the current mode accordingly.
     * @param active whether the feature is currently active.
     */
    @Override
    public void setActive(final boolean active) {
        mIsActive = active;
        // The flag is stored first so a later attach sees it, but a fragment that is not yet added
        // starts and stops nothing.
        if (!isAdded()) { return; }
        if (active) {
            resumeFeature();
        } else {
            // An FSE mode is stopped only while its engine is scanning; other secondary modes are
            // stopped unconditionally.
            if (mCurrentModeFragment != null && mCurrentModeFragment instanceof BaseFSEMode) {
                if (((BaseFSEMode) mCurrentModeFragment).isEngineScanning) {
                    ((BaseFSEMode) mCurrentModeFragment).stop();
                }
            } else if (mCurrentModeFragment != null && mCurrentModeFragment instanceof SecondaryModeBaseFragment) {
                // other modes
                ((SecondaryModesSwipe) mCurrentModeFragment).stop();

            }
            if (secondaryModesResultsView != null) {
                secondaryModesResultsView.clearMessages();
            }

        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public View getHelpImageView() {
        // Falls back to a new, unattached ImageView when the header has no help button, so callers
        // always receive a view to attach the listener to.
        View helpView = getView().findViewById(R.id.lens_header_help_button);
        if (helpView == null) {
            helpView = new ImageView(getContext());
        }
        helpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help id is worked out at click time from the mode active then, and a mode
                // counts only while it is added.
                String modeHelpId = getContext().getResources().getString(R.string.product_search_mode_help_param);
                Fragment currentFragment = getCurrentActiveFragment();
                if (currentFragment instanceof BaseModesFragment && currentFragment.isAdded()) {
                    modeHelpId = ((BaseModesFragment) currentFragment).getHelpParam();
                } else if (currentFragment instanceof SecondaryModeBaseFragment && currentFragment.isAdded()) {
                    modeHelpId = ((SecondaryModeBaseFragment) currentFragment).getSecondaryModeName();
                }
                lensCommonListeners.getMShopDependencyWrapper().getModesHelpPageInterfaceImpl().openModesHelpPage(getContext(),
                        modeHelpId);
            }
        });
        return helpView;
    }

    @Override
    public View getFlashImageView() {
        return getView().findViewById(R.id.lens_header_flash_button);
    }

    @Override
    public LensLowLightNotification getFlashLowLightMessageView() {
        // The same header view is cast to LensHeaderViewPresenter in initUIElements, so the view
        // at this id must be both types.
        return (LensLowLightNotification) getView().findViewById(R.id.lens_header);
    }

    @Override
    public View getLensLogoView() {
        View view = getView();
        // Unlike the other header getters, this one returns null instead of failing when there is
        // no view.
        if (view != null) {
            return view.findViewById(R.id.lbl_header_lens);
        }
        return null;
    }

    @Override
    public View getHeaderIconsView() {
        return getView().findViewById(R.id.lens_header_icons);
    }

    @Override
    public LinearLayout getViewBelowHeader() {
        return (LinearLayout) getView().findViewById(R.id.view_below_modes_header);
    }

    @Override
    public void onCreateFragment(String modeName, Fragment fragment) {
        // A fragment registered again under the same mode name replaces the earlier entry.
        mFragmentMap.put(modeName, fragment);
    }

    @Override
    public void onDestroyFragment(String modeName) {
        mFragmentMap.remove(modeName);
    }

    @Override
    public Fragment getCurrentActiveFragment() {
        return (Fragment) mCurrentModeFragment;
    }

    @Override
    public CameraFrameProvider getCameraFrameProvider() {
        return cameraFrameRegisterHelper;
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
    public void hideModesTray() {
        if (mSecondaryModesPagerPresenter == null) { return; }
        mSecondaryModesPagerPresenter.showModesLabel(false);
    }

    @Override
    public void showModesTray() {
        if (mSecondaryModesPagerPresenter == null) { return; }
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

    @Override
    public boolean isCurrentModePhoto() {
        // Each of these mode checks tests the class of the current fragment and is false when no
        // mode is set.
        return getCurrentActiveFragment() instanceof FSEPhotoSearchContainer;
    }

    @Override
    public boolean isCurrentModeCameraSearch() {
        return getCurrentActiveFragment() instanceof ProductSearchMode_OLD;
    }

    @Override
    public boolean isCurrentModeBarcodeScanner() {
        return getCurrentActiveFragment() instanceof BarcodeMode_OLD;
    }

    @Override
    public boolean isFailureDialogVisibleOnScreen() {
        if (failurePresenter == null) { return false; }
        return failurePresenter.isVisibleOnScreen();

    }

    @Override
    public void onPageSelected(String modeName, Fragment fragment) {
        // The fragment must implement SecondaryModeInterface or this cast throws; selecting the
        // photo mode also delivers its tab-selected callback straight away.
        mCurrentModeFragment = (SecondaryModeInterface) fragment;
        if (isCurrentModePhoto()) {
            onSecondaryModesTabSelected();
        }
    }

    @Override
    public void onUpdateDrawerLayout() {
        // Assumes initResultsView has already created the results view.
        secondaryModesResultsView.updateImageCrop();
    }

    @Override
    public void updateMode(String modeName, Fragment fragment) {
        // Unlike onPageSelected, this only records the new mode and sends no tab-selected
        // callback.
        mCurrentModeFragment = (SecondaryModeInterface) fragment;
    }

    @Override
    public void showTimerBasedFailure() {
        // Shown only while this fragment is visible, so a timeout that fires in the background
        // displays nothing.
        if (!this.isVisible()) { return; }

        final LensLowLightNotification flashLowLightMessageView = getLensHeaderView().getFlashLowLightMessageView();
        if (flashLowLightMessageView != null && flashLowLightMessageView.isShowing()) {
            // The low-light message is cancelled so it does not stay on top of the failure page.
            flashLowLightMessageView.cancel();
        }
        secondaryModesResultsView.stopScanning();

        if (failurePresenter != null) {
            failurePresenter.showFailure();
        }
        // Calling onUserInteraction restarts the battery-saver timer from the moment the failure
        // appears.
        onUserInteraction();
        if (SecondaryModesManager.isImageCropEnabled()) {
            secondaryModesResultsView.dismissResults();
        }

        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnFailureDisplayed) {
            ((OnFailureDisplayed) mCurrentModeFragment).onFailureDialogDisplayed();
        }
    }

    @Override
    public void onStartScanning() {
        // Records the scan start so a crash, pause or network loss before onStopScanning is logged
        // as an interruption.
        setCameraPeriodicFocus(true);
        mIsCurrentlyScanningState = true;
        mScanningStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStopScanning() {
        setCameraPeriodicFocus(false);
        // The battery-saver timer is stopped once results are showing after a scan ends.
        if (secondaryModesResultsView.isResultViewShowing()) {
            lensCommonListeners.getModesCommonDialogPresenter().stopTimerForConserveBatteryDialog();
        }
        if (mIsCurrentlyScanningState) {
            resetScanningStateFlag();
        }
    }

    @Override
    public boolean isZoomEnabled() {
        // Zoom is delegated to the current mode; modes that do not provide zoom, or no mode, leave
        // zoom off.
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

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Losing the network hides a visible failure page without its callback and logs an
        // interruption if a scan was running; the mode is notified either way.
        if (!isConnected && failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
            failurePresenter.hideWithoutCallback();
        }
        if (mIsCurrentlyScanningState && !isConnected) {
            logSearchInterruptionMetric("NetworkInterrupt");
        }
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof NetworkConnectionInterface) {
            ((NetworkConnectionInterface) mCurrentModeFragment).onNetworkConnectionChanged(isConnected);
        }
    }

    @Override
    public void onResultsViewOpen() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ResultsViewListener) {
            ((ResultsViewListener) mCurrentModeFragment).onResultsViewOpen();
        }
    }

    @Override
    public void onResultsViewClose() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ResultsViewListener) {
            ((ResultsViewListener) mCurrentModeFragment).onResultsViewClose();
        }
    }

    @Override
    public void onStyleFragmentPermissionPromptDisplayed(boolean b) {
    }

    @Override
    public void onStyleFragmentPermissionResult(boolean granted, boolean doNotShowAgainSelected) {
        Fragment currentActiveFragment = getCurrentActiveFragment();
        // Permission results reach the current mode only when it implements the style permission
        // interface.
        if (currentActiveFragment instanceof StyleFragmentPermissionInterface) {
            ((StyleFragmentPermissionInterface) currentActiveFragment).onStyleFragmentPermissionResult(granted,
                    doNotShowAgainSelected);
        }
    }

    /**
     * Logs the search-ended metric with the given reason, then clears the shared flag so the same
     * scan cannot be logged twice.
     */
    private static void logSearchInterruptionMetric(final String reason) {
        ModesMetricsWrapper.logSearchEndedWithTimers(reason);
        resetScanningStateFlag();
    }

    private static void resetScanningStateFlag() {
        mIsCurrentlyScanningState = false;
    }

    /**
     * Starting mode priority: a deep link's "modes" argument, falling back to "product_search"
     * when empty, then a shared gallery photo, then the last used mode when it is still in the
     * enabled list, otherwise the configured default. A first launch with the pay mode as default
     * overrides all of these.
     */
    private void initSecondaryModes(final View view, boolean isFromFeatureDeeplink, boolean isFromSharedGallery) {
        try {

            // The identifier turns mode keys into mode ids; it is rebuilt on each call from the
            // current feature flags.
            mSecondaryModesIdentifier = new SecondaryModesIdentifier(
                    lensCommonListeners.getFeaturesProvider().isAmazonPayLensModeEnabled()
                            || lensCommonListeners.getFeaturesProvider().isAmazonPayLensModeDefault(),
                    lensCommonListeners.getFeaturesProvider().isUsingLensAPI());

            if (mSecondaryModesManager == null) {
                mSecondaryModesManager = new SecondaryModesManager(lensCommonListeners);
            }
            FeatureModesHelper featureModesHelper = new FeatureModesHelper(lensCommonListeners.getLensConfigProperties());
            List<String> enabledModes = featureModesHelper.getSecondaryModesList();
            String defaultMode = featureModesHelper.getDefaultMode();

            if (isFromFeatureDeeplink) {
                // Without deep-link parameters the configured default mode is kept.
                HashMap flowActivatedFromDeepLink = (HashMap) getArguments().getSerializable("flowActivatedFromDeepLinkParams");
                if (flowActivatedFromDeepLink != null) {
                    String modes = (String) flowActivatedFromDeepLink.get("modes");
                    modes = TextUtils.isEmpty(modes) ? "product_search" : modes;
                    defaultMode = mSecondaryModesIdentifier.getModeIdDeepLinkKey(modes);
                }
            } else if (isFromSharedGallery && (mPhotoGalleryImageUri != null)) {
                // The shared-photo start needs both the gallery flag and a resolved URI; a flag
                // without a URI falls through to the last used mode.
                defaultMode = mSecondaryModesIdentifier.getModeIdDeepLinkKey("apparelhome");
            } else { // Normal case. Preference might provide another default, strip back to default if its no longer available
                String preferenceMode = LensPreference.getLastUsedSecondaryModeId(featureModesHelper, defaultMode);
                // A stored mode that is no longer enabled is ignored, so the configured default
                // stays.
                if (enabledModes.contains(preferenceMode)) {
                    defaultMode = preferenceMode;
                }
            }

            if (secondaryModesTagsLayout == null) {
                secondaryModesTagsLayout = getView().findViewById(R.id.tag_list_layout);
            }
            // Default the mode to Amazon Pay on the user's first launch
            if (lensCommonListeners.getFeaturesProvider().isAmazonPayLensModeDefault()
                    && LensPreference.isUserLaunchingLensForTheFirstTime()) {
                // Recording the first launch here means the pay-mode override happens at most once
                // per user.
                LensPreference.setUserLaunchedLensForTheFirstTime();
                defaultMode = AMAZON_PAY_LENS_MODE_ID;
            }
            initModesPagerPresenter(enabledModes, isFromFeatureDeeplink, isFromSharedGallery, mPhotoGalleryImageUri, defaultMode);
        } catch (Exception exception) {
            Log.e(TAG, "Unable to find the necessary field");
        }

    }

    private void initModesPagerPresenter(List<String> enabledModes, boolean isFromFeatureDeeplink, boolean isFromSharedGallery,
            Uri imageUri, String defaultMode) {
        // An existing presenter is moved to the chosen mode; a new one is built only on the first
        // call, receiving the mode map and the gesture and scale listeners.
        if (mSecondaryModesPagerPresenter != null) {
            mSecondaryModesPagerPresenter.deepLinkTo(defaultMode);
        } else {
            boolean tapToFocusEnabled = lensCommonListeners.getFeaturesProvider().isTapToFocusEnabled();
            scaleListener = new A9CameraFragmentT1.ScaleListener();

            mSecondaryModesPagerPresenter = new SecondaryModesPagerPresenter(getActivity(), this, this, mSecondaryModesIdentifier,
                    scaleListener, (tapToFocusEnabled ? previewTapGestureListener : null), getChildFragmentManager(), enabledModes,
                    isFromFeatureDeeplink, isFromSharedGallery, imageUri, defaultMode, mFragmentMap);

        }
        // A null starting mode asks the presenter to reset to its own default.
        if (defaultMode == null) {
            mSecondaryModesPagerPresenter.resetDefault();
        }
    }

    private void initUIElements() {
        // Initialize the LensHeaderView
        LensHeaderViewPresenter lensHeaderView = (LensHeaderViewPresenter) getView().findViewById(R.id.lens_header);
        boolean isLensRebrandingEnabled = lensCommonListeners.getFeaturesProvider().isLensRebrandingEnabled();
        lensHeaderView.setLensRebrandingFlag(isLensRebrandingEnabled);
        // The rebranding flag changes what the header draws, so a new layout pass is requested.
        if (isLensRebrandingEnabled) {
            lensHeaderView.requestLayout();
        }
        // The header is always returned to the DEFAULT layout type on each setup.
        if (lensHeaderView.getLayoutType() != LensHeaderViewPresenter.HeaderLayoutType.DEFAULT) {
            lensHeaderView.setLayoutType(LensHeaderViewPresenter.HeaderLayoutType.DEFAULT);
        }

        // Initialises the CameraFrameRegisterHelper which is used to notify the frame to all modes
        cameraFrameRegisterHelper = new CameraFrameRegisterHelper(getCameraFragment());
        // Failure and card drawer presenters come before the results view; initResultsView only
        // builds once, while the frame helper here is rebuilt on every call.
        initFailurePresenter();
        initResultsView();

        // Installs the crash metric handler and logs first activation after the UI exists.
        setCustomThreadForAppCrashes();
        logCameraSearchUserActivated();
    }

    private void initResultsView() {
        // Built only once, so its listeners are registered only once.
        if (secondaryModesResultsView != null) { return; }
        // first time
        int timeoutIntervalSeconds = lensCommonListeners.getLensConfigProperties().getCameraSearchProperties().getTimeoutInterval();
        secondaryModesResultsView = new SecondaryModesResultsView(getActivity(), this, getChildFragmentManager(),
                getLensHeaderView(), secondaryModesTagsLayout, false, timeoutIntervalSeconds * 1000);
        secondaryModesResultsView.registerResultsDrawerListener(mResultListener);
        secondaryModesResultsView.setResultsViewListener(this);
    }

    private void initFailurePresenter() {
        // Web deep links get no card drawer or failure presenter, which leaves failurePresenter
        // null and makes every failure check in this fragment false.
        if (!lensCommonListeners.isWebDeepLink()) {
            if (mCardDrawer == null) {
                mCardDrawer = new CardDrawerPresenter(getActivity(), this);
                // The drawer hides the primary tabs while shown; hiding restores them and periodic
                // focus, and back only restores the tabs.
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

            // A new failure presenter is built on every call, reusing the card drawer and the
            // common dialog presenter.
            failurePresenter = new FailurePresenter(lensCommonListeners.getModesCommonDialogPresenter(), mCardDrawer);
            if (mSecondaryModesManager != null) {
                mSecondaryModesManager.registerKrakennActionListener(failurePageActionListener);
            }
        }
    }

    protected void hideFLPIfVisible() {
        if (mCardDrawer != null) {
            mCardDrawer.hide();
        }
    }

    private void setCameraPeriodicFocus(boolean enable) {
        // A no-op while detached or when no camera fragment is present.
        if (getActivity() == null) { return; }
        final A9CameraFragmentT1 cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.setPeriodicFocus(enable);
        }

    }

    protected void startTypeSearch() {
        // Opens an empty text search, logs failure option 1, then leaves visual search through the
        // parent LensRootFragment.
        SearchUtil.launchBlankSearch("");
        ModesMetricsWrapper.logFailureTypeSelected(1);
        ((LensRootFragment) getParentFragment()).exitVisualSearch();

    }

    protected void uploadPhoto() {
        // An FSE mode is checked first, so a mode that is both types gets the FSE retry.
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof BaseFSEMode) {
            ((BaseFSEMode) mCurrentModeFragment).onFLPTryAgain();
        } else if (mCurrentModeFragment != null && mCurrentModeFragment instanceof SecondaryModeBaseFragment) {
            ((SecondaryModeBaseFragment) mCurrentModeFragment).onFLPTryAgain();
        }
    }

    private void backToProduct() {
        // Assumes the pager presenter exists; it is created in initModesPagerPresenter.
        mSecondaryModesPagerPresenter.backToProductSearch();
    }

    private void showModesLabel(boolean visible) {
        mSecondaryModesPagerPresenter.showModesLabel(visible);
    }

    /**
     * Resumes the camera if it is paused and permissions are granted.
     */
    public void resumeCameraIfPermissionGranted(boolean arePermEnabled) {
        final A9CameraFragmentT1 cameraFragment = getCameraFragment();
        // The camera is resumed only when the caller reports permissions granted and the camera is
        // currently paused.
        if (arePermEnabled && cameraFragment != null && cameraFragment.isCameraPaused()) {
            cameraFragment.resumeCamera();
        }
    }

    /**
     * Logs Metric for camera search user activated
     */
    private void logCameraSearchUserActivated() {
        // Logged once per user and only once camera permission is present; the user-activated
        // preference keeps it from firing again.
        if (!LensPreference.isUserActivated() && (LensPermissionsUtil.hasCameraPermissions(getContext(),
                lensCommonListeners.getFeaturesProvider().isStyleSnapEnabled()))) {
            ModesMetrics.getInstance().logCameraSearchUserActivated();
            LensPreference.setUserActivated();
        }
    }

    /**
     * Check if user has chosen Do not ask again for storage permissions
     */
    private void checkIfDoNotAskAgain(String[] permissions) {
        // On Android M and later, if no rationale should be shown for the first permission, the
        // storage "do not ask again" choice is stored once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            if (!getActivity().shouldShowRequestPermissionRationale(permissions[0])) {
                if (!LensPermissionsPreference.isStoragePermissionDontAskAgainSelected(getActivity())) {
                    LensPermissionsPreference.setStoragePermissionDontAskAgainSelected(getActivity());
                }
            }
        }
    }

    /**
     * set UncaughtExceptionHandler for collecting metricis related to crashes
     */
    private void setCustomThreadForAppCrashes() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Keep the original handler when this is called again, so the custom handler never delegates to itself
        if (currentHandler != mCustomExceptionHandlerForMetrics) {
            // The handler that was installed before this one is kept as the crash delegate.
            mDefaultUncaughtExceptionHandler = currentHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(mCustomExceptionHandlerForMetrics);
    }

    private void askPermissionsAndResume() {
        // Nothing is done before the fragment is added.
        if (!isAdded()) { return; }
        // Modes that handle style permissions request storage permission through the parent; other
        // modes go through the permissions manager.
        if (getCurrentActiveFragment() instanceof StyleFragmentPermissionInterface) {
            lensCommonListeners.requestModeReadExternalStoragePermission(isFromFeatureDeeplink, true);
        } else {
            if (lensPermissionsManager != null) {
                lensPermissionsManager.startModesOrRequestPermission(isFromFeatureDeeplink);
            }
            // The current mode resumes only when it is added and has a view, and it must implement
            // SecondaryModesSwipe for this cast.
            if (getCurrentActiveFragment() != null && getCurrentActiveFragment().isAdded()
                    && getCurrentActiveFragment().getView() != null) {
                ((SecondaryModesSwipe) getCurrentActiveFragment()).resume();
            }
        }
    }

    public boolean isAnyDialogShown() {
        // Counts the failure page, the results view and the card drawer; any one of them on screen
        // makes this true.
        if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) { return true; }
        if (secondaryModesResultsView != null && secondaryModesResultsView.isResultViewShowing()) { return true; }
        if (mCardDrawer != null && mCardDrawer.isVisibleOnScreen()) { return true; }
        return false;
    }

    private boolean isFeatureDeeplink() {
        // The decision comes only from the "clickStreamOrigin" argument passed to
        // ModesDeeplinkHelper.
        return ModesDeeplinkHelper
                .isDeeplinkEnabled(getArguments().getString("clickStreamOrigin"));
    }

    private void checkForSharedPhotoIntent() {
        if (mIsSharedFromGallery) {
            // The URI is read from "imageURI" first, then from Intent.EXTRA_STREAM; if neither is
            // present it stays null and the shared-photo mode is not chosen.
            mPhotoGalleryImageUri = getArguments().getParcelable("imageURI");
            if (mPhotoGalleryImageUri == null) {
                mPhotoGalleryImageUri = getArguments().getParcelable(Intent.EXTRA_STREAM);
            }
        }
    }
}
