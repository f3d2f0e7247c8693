/*
 * Hosts the scanning screen: onCreate builds the layout, overlay views, flash controls and one
 * presenter per enabled recognition module, and stores engine parameters on the ScanItApplication
 * singleton. The FlowStateEngineFragment pulls its parameters, overlay views and listeners back
 * through the FlowStateEngineProvider getters, including a map of decode listeners keyed by
 * FSEModule. Lifecycle callbacks start and stop scanning, flush metrics and reset the engine
 * session id. The engine is paused and resumed by hand around the history drawer, the
 * matched-results view and the bottom sheet. Three flags carry state from onNewIntent,
 * onActivityResult and onPause to onViewPopped and the next onResume.
 */
package com.amazon.mShop.search.viewit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.a9.cameralibrary.A9CameraFragment;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.search.viewit.aitl.AskAmazonDialogHelper;
import com.amazon.mShop.search.viewit.aitl.AskAmazonResponsePresenter;
import com.amazon.mShop.search.viewit.aitl.ViewItAskAmazonView;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonNotificationsUtil;
import com.amazon.mShop.search.viewit.barcode.BarcodeCode128RecognitionPresenter;
import com.amazon.mShop.search.viewit.barcode.BarcodePresenter;
import com.amazon.mShop.search.viewit.category.CategoryRecognitionPresenter;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.common.ScanItSession;
import com.amazon.mShop.search.viewit.datamatrix.AuthCodeRecognitionPresenter;
import com.amazon.mShop.search.viewit.dialog.BottomSheetDialogHelper;
import com.amazon.mShop.search.viewit.history.ViewItAllMatchedResultsView;
import com.amazon.mShop.search.viewit.imagematch.ImageMatchRecognitionPresenter;
import com.amazon.mShop.search.viewit.logo.LogoRecognitionPresenter;
import com.amazon.mShop.search.viewit.message.FSEMessagePresenter;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.qrcode.QRCodeRecognitionPresenter;
import com.amazon.mShop.search.viewit.text.TextRecognitionPresenter;
import com.amazon.mShop.search.viewit.ui.BottomSheetDialogPresenter;
import com.amazon.mShop.search.viewit.ui.BottomSheetIconPresenter;
import com.amazon.mShop.search.viewit.ui.BottomSheetView;
import com.amazon.mShop.search.viewit.ui.CameraFlashPresenter;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutPresenter;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.vision.ui.CameraFlashButton;
import com.amazon.mShop.vision.ui.CheckmarkOverlayView;
import com.amazon.mShop.vision.ui.InterestPointsOverlayView;
import com.amazon.mShop.vision.ui.LowLightNotification;
import com.amazon.mShop.vision.util.VisionConfigUtils;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowSpecialTextEventListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineFragment;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main container Activity for ScanIt. The {@link FlowStateEngineFragment} renders the preview frame
 * and runs the recognition modules. {@link #mDotsView} and
 * {@link #mCheckmarkView} are overlay views on the
 * preview screen for showing the interest points and the check mark of a scan result.
 * This Activity provides the FSE listeners through {@link FlowStateEngineProvider}.
 */

public class ViewItActivity extends AmazonActivity
        implements ProductControllerView, ViewItActivityScanItView.CheckMarkVisibilityListener,
        ScanItSession, BottomSheetIconPresenter.BottomSheetOpenListener, BottomSheetView, FSEView, FlowStateEngineProvider {
    /**
     * Log tag, used when the engine fragment cannot be found while resetting the session id.
     */
    private static String TAG = ViewItActivity.class.getSimpleName();

    /*
     * Views and presenters in this class.
     */
    private ViewItActivityScanItView mViewItActivityScanItView;
    private ScanItLayoutView mScanItLayoutView;
    private ScanItLayoutPresenter mScanItLayoutPresenter; // presenter for mScanItLayoutView.
    private FSEMessagePresenter mFseMessagePresente;
    private CameraFlashPresenter mCameraFlashPresenter;
    private AuthCodeRecognitionPresenter mAuthCodePresenter;
    private AskAmazonResponsePresenter mAskAmazonResponsePresenter;
    private BottomSheetDialogPresenter mBottomSheetDialogPresenter;

    // Interest point and checkmark overlay views
    private InterestPointsOverlayView mDotsView;
    private CheckmarkOverlayView mCheckmarkView;

    // Bottom sheet layout
    private BottomSheetIconPresenter mBottomSheetIconPresenter;

    // Dialog helpers
    private AskAmazonDialogHelper mAskAmazonDialogHelper;
    private BottomSheetDialogHelper mBottomSheetDialogHelper;

    // FSE decode listener for each modules
    Map<FSEModule, ScanItObjectDecodeListener<?>> mDecodeListeners = new HashMap<>();

    private boolean mIsNewIntent = false; // Track if the following resume followed onNewIntent() call
    /**
     * Stays false until the first onPause, so the first onResume after creation does not call
     * onResumeSession on the layout presenter; every later resume does.
     */
    private boolean mIsResumeSession = false;
    /**
     * Set when request 105 returns RESULT_OK. onActivityResult runs before the following onResume,
     * so that one resume returns early without restarting scanning; the flag is cleared there so
     * later resumes proceed.
     */
    private boolean doNotResumeScanning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init steps depend on their order: initServerParams first stores the engine
        // parameters that getFlowStateEngineParameters later returns; initHelpers creates the
        // dialog helper that initScanItCommonView passes to its presenters; initRootView creates
        // mScanItLayoutView, which those presenters need; initScanItCommonView creates
        // mCameraFlashPresenter and mViewItActivityScanItView, which initFlashLayout, the module
        // presenters and initOtherPresenters all use.
        super.onCreate(savedInstanceState);
        initServerParams();
        initHelpers();
        initActivityScreen();
        initRootView();
        initScanItCommonView();
        initFlashLayout();
        initFSEModulesAndTheirPresenters();
        initOtherPresenters();

        initAskAmazon();
    }

    private void initFSEQueryMetadataForPISA() {
        // Runs on every onResume that reaches the scanning restart, not just once per activity.
        PISASearcher.initMetrics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onNewIntent's reset pops the results view, if at all, before this resume. A flag left by
        // a reset that popped nothing is cleared, so a later pop resumes the engine.
        mIsNewIntent = false;
        // Both early returns skip the whole restart below, so the engine stays as it was left, for
        // example paused after onBottomSheetOpened.
        if(doNotResumeScanning) {
            doNotResumeScanning = false;
            return;
        }

        // While the bottom sheet is showing, scanning is not restarted; onBottomSheetOpened paused
        // the engine before showing it.
        if(mBottomSheetDialogHelper.isShowing()) {
            return;
        }

        // Flash, metrics and session setup come before onStartSession and startScanning, so the
        // new scan runs with a fresh engine session id and the earlier metrics already flushed.
        initFlashController();
        sendMetricsAndResetSession();
        initFSEQueryMetadataForPISA();

        mScanItLayoutPresenter.onStartSession();
        mScanItLayoutPresenter.startScanning();

        resetDrawing();
        checkNetworkConnection();
        mViewItActivityScanItView.updateHistoryView();
        // Undoes the disableFseEventHandling done by manuallyPauseEngine, since a resume may
        // follow a pause without manuallyResumeEngine being called.
        mViewItActivityScanItView.enableFseEventHandling();

        if (mIsResumeSession) {
            mScanItLayoutPresenter.onResumeSession();
        }

        // Posted to the layout view so the check runs on a later pass of the UI thread. It reads
        // the current intent, which onNewIntent may have replaced, and the cast of
        // DEEP_LINK_PARAMS is unchecked; the extra may be absent, giving null.
        mScanItLayoutView.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Map<String, String> deepLinkParams = (Map<String, String>) getIntent().getSerializableExtra("DEEP_LINK_PARAMS");
                mAskAmazonResponsePresenter.checkPendingRequests(ViewItActivity.this, deepLinkParams);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: stop scanning and clear overlays first, then end the sessions and
        // flush metrics.
        mScanItLayoutPresenter.stopScanning();
        clearDrawing();

        // Marks that the next onResume is a return to an existing session.
        mIsResumeSession = true;

        mAskAmazonDialogHelper.dismissCurrentDialog();

        // mAuthCodePresenter is only created when auth scanning is enabled, so it is null
        // otherwise.
        if (mAuthCodePresenter != null) {
            mAuthCodePresenter.onFinishSession();
        }

        mScanItLayoutPresenter.onFinishSession();
        sendSessionMetrics();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The following onResume reads the deep link parameters of this intent.
        setIntent(intent);

        // Set before the reset so that, if the reset pops the matched-results view, onViewPopped
        // skips its own engine resume and leaves the restart to the following onResume.
        this.mIsNewIntent = true;

        resetToScanningView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Super runs first, then the scan view releases its own resources.
        mViewItActivityScanItView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases 102, 103 and 105 are handled here and never reach super; any other request code
        // goes to the base activity.
        switch (requestCode) {
            case 102:
                mAskAmazonResponsePresenter.handleAskAmazonComplete(this, resultCode, data);
                break;
            // The history view is refreshed for request 103 whatever the result code or data.
            case 103:
                parseUploadPhotoResult(resultCode, data);
                mScanItLayoutView.updateHistoryView();
                break;
            case 105:
                // Only a RESULT_CANCELED carrying photo_retake_failed=true shows the failure
                // dialog; other result codes, or a cancel with no data, do nothing.
                if (resultCode == android.app.Activity.RESULT_OK) {
                    doNotResumeScanning = true;
                    mViewItActivityScanItView.onPhotoRetakeSuccess(data);
                } else if (resultCode == android.app.Activity.RESULT_CANCELED &&
                            data != null && data.getBooleanExtra("photo_retake_failed", false)) {
                    AskAmazonDialogHelper.showAskAmazonRequestFailed(this);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void parseUploadPhotoResult(int resultCode, Intent data) {
        // The result is forwarded only when the intent carries ask_amazon_result=true; with null
        // data or a false extra nothing is handled.
        if (data != null && data.getBooleanExtra("ask_amazon_result", false)) {
            mAskAmazonResponsePresenter.handleAskAmazonComplete(this, resultCode, data);
        }
    }

    private void resetToScanningView() {
        // Closes the history drawer first, then pops the matched-results view if it is on top, so
        // a new intent always lands on the plain scanning view.
        if (mScanItLayoutView != null && mScanItLayoutView.isDrawerOpened()) {
            mScanItLayoutView.closeDrawer();
        }
        View currentView = getCurrentView();
        if (currentView != null && currentView instanceof ViewItAllMatchedResultsView) {
            // reset scanIt View to scanning view
            popView();
        }
    }

    private void sendMetricsAndResetSession() {
        MetricsLogger.getInstance().sendMetricsToServer();
        resetSessionId();
    }

    /**
     * If the fragment is missing, only an error is logged and MetricsLogger keeps its previous
     * session id.
     */
    private void resetSessionId() {
        FlowStateEngineFragment fseFragment = findFseFragment();
        if (fseFragment != null) {
            fseFragment.resetSessionId();
            // Reads the id back after the reset, so the logger holds the new session's id.
            MetricsLogger.getInstance().setFseSessionIdString(fseFragment.getSessionId());
        } else {
            Log.e(TAG, "Cannot find FSE fragment to log session ID");
        }
    }

    /**
     * Called from onPause to flush the logger and post the per-session counts.
     */
    private void sendSessionMetrics() {
        MetricsLogger.getInstance().sendMetricsToServer();
        ScanItApplication.getMetricsHelper().postCountMetricsPerSession();
    }

    private FlowStateEngineFragment findFseFragment() {
        // Returns null when no fragment with R.id.fse_fragment is attached; callers other than
        // initFlashController check for that.
        return (FlowStateEngineFragment) getSupportFragmentManager().findFragmentById(R.id.fse_fragment);
    }

    private void initFlashController() {
        // The flash presenter gets the fragment's flash controller only on devices that support
        // flash.
        if (mCameraFlashPresenter.isFlashSupported()) {
            A9CameraFragment fragment = findFseFragment();
            mCameraFlashPresenter.setFlashController(fragment.getFlashController());
        }
    }

    private void initHelpers() {
        mAskAmazonDialogHelper = new AskAmazonDialogHelper(this);
    }

    private void initActivityScreen() {
        // Locks the activity to portrait and keeps the screen on while it is in front.
        A9CameraActivityUtils.initActivityOrientationLock(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // keep activity from going to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each enabled module is mapped to the decode listener of its presenter; the engine reads this
     * map through getDecodeListeners. Only the barcode module is always present. Example: with
     * image match off, QR on and auth scanning off, the map holds BARCODE and QRCODE only.
     */
    private void initFSEModulesAndTheirPresenters() {
        /* BARCODE MODULE */
        RecognitionPresenter<?> barcodePresenter = new BarcodePresenter(mViewItActivityScanItView, getClickStreamOrigin());
        mDecodeListeners.put(FSEModule.BARCODE, barcodePresenter.getDecodeListener());

        /* Code128 BARCODE MODULE*/
        if (ViewItWeblabHelper.isCode128BarcodeEnabled(this) && ViewItNativeWeblabHelper.isPisaLookupEnabled(this)) {
            RecognitionPresenter<?> code128Presenter = new BarcodeCode128RecognitionPresenter(mViewItActivityScanItView, getClickStreamOrigin());
            mDecodeListeners.put(FSEModule.BARCODE_CODE_128, code128Presenter.getDecodeListener());
        }

        /* IMAGEMATCH MODULE */
        if (ViewItNativeWeblabHelper.isImageMatchEnabled(this)) {
            RecognitionPresenter<?> imageMatchPresenter = new ImageMatchRecognitionPresenter(mViewItActivityScanItView, getClickStreamOrigin(), this);
            mDecodeListeners.put(FSEModule.IMAGEMATCH, imageMatchPresenter.getDecodeListener());

            /* The following modules are only enabled together with imageMatch. */

            if (ViewItWeblabHelper.isLandingPageWithExtraRecognitionEnabled(this)) {
                /* ADVANCED_TEXT MODULE */
                RecognitionPresenter<?> textRecognitionPresenter = new TextRecognitionPresenter(mViewItActivityScanItView, getClickStreamOrigin());
                mDecodeListeners.put(FSEModule.ADVANCED_TEXT, textRecognitionPresenter.getDecodeListener());

                /* LOGO MODULE */
                RecognitionPresenter<?> logoPresenter = new LogoRecognitionPresenter(mViewItActivityScanItView);
                mDecodeListeners.put(FSEModule.LOGO, logoPresenter.getDecodeListener());

                /* CATEGORY MODULE */
                RecognitionPresenter<?> categoryPresenter = new CategoryRecognitionPresenter(mViewItActivityScanItView);
                // The same category presenter is registered under VSS or under CATEGORY, never
                // both.
                if(ViewItNativeWeblabHelper.isVSSFeatureEnabled()) {
                    mDecodeListeners.put(FSEModule.VSS, categoryPresenter.getDecodeListener());
                } else {
                    mDecodeListeners.put(FSEModule.CATEGORY, categoryPresenter.getDecodeListener());
                }
            }
        }


        /* DATAMATRIX MODULE */
        if (ActivityUtils.isAuthScanEnabled(this)) {
            // Kept in a field, unlike the other presenters, because onPause calls onFinishSession
            // on it.
            mAuthCodePresenter = new AuthCodeRecognitionPresenter(this, mViewItActivityScanItView);
            mDecodeListeners.put(FSEModule.DATAMATRIX, mAuthCodePresenter.getDecodeListener());
        }

        /* QR CODE MODULE */
        if (ViewItWeblabHelper.isQRCodeEnabled(this)) {
            RecognitionPresenter<?> qrCodePresenter = new QRCodeRecognitionPresenter(mViewItActivityScanItView);
            mDecodeListeners.put(FSEModule.QRCODE, qrCodePresenter.getDecodeListener());
        }
    }

    private void initScanItCommonView() {
        // Created before ViewItActivityScanItView, which receives it, and before
        // AskAmazonResponsePresenter, which ViewItAskAmazonView receives.
        mCameraFlashPresenter = new CameraFlashPresenter();
        mAskAmazonResponsePresenter = new AskAmazonResponsePresenter(mAskAmazonDialogHelper, this, mScanItLayoutView, this);

        ViewItAskAmazonView askAmazonView = new ViewItAskAmazonView(this, mAskAmazonDialogHelper, mAskAmazonResponsePresenter);
        mViewItActivityScanItView = new ViewItActivityScanItView(this, mScanItLayoutView, this, this,
                askAmazonView, mAskAmazonDialogHelper, mCameraFlashPresenter, this);

        mScanItLayoutPresenter = new ScanItLayoutPresenter(mViewItActivityScanItView, this, this);
        // Lets the layout presenter receive the layout view's events.
        mScanItLayoutView.setScanItLayoutViewListener(mScanItLayoutPresenter);
    }

    private void initOtherPresenters() {
        mFseMessagePresente = new FSEMessagePresenter(this, mViewItActivityScanItView.getDialogPresenter(), mCameraFlashPresenter, this, mViewItActivityScanItView);
        mBottomSheetDialogPresenter = new BottomSheetDialogPresenter(this, mViewItActivityScanItView);
    }

    private void initServerParams() {
        FlowStateEngineParameters flowStateEngineParameters = new FlowStateEngineParameters();
        // The parameters carry credentials, the image server URL and the application session id;
        // they are stored on the application singleton along with this activity as context.
        flowStateEngineParameters.setCredentials(VisionConfigUtils.getA9VSClientAccountInfo(ViewItActivity.this));
        flowStateEngineParameters.setImageServerUrl(VisionConfigUtils.getA9VSImageMatchServerUrl(ViewItActivity.this));
        flowStateEngineParameters.setAmazonSessionId(ScanItApplication.getInstance().getSessionId());

        ScanItApplication.getInstance().setContext(this);
        ScanItApplication.getInstance().setFlowStateEngineParameters(flowStateEngineParameters);
    }

    private void initRootView() {
        // The main layout must be pushed first, since the bottom sheet setup looks up its views
        // through getContentView.
        initMainLayout();
        initDotsView();
        initCheckmarkView();

        initBottomSheetLayout();

        mScanItLayoutView.refreshHistory();
    }

    private void initBottomSheetLayout() {
        // Created here for every configuration, so onResume and onBackPressed can query it even
        // when the more button stays hidden.
        mBottomSheetDialogHelper = new BottomSheetDialogHelper(this, this);

        // Initialize bottom right button
        View moreButton = getContentView().findViewById(R.id.btn_more);

        // The icon presenter exists only when upload photo is enabled; otherwise
        // mBottomSheetIconPresenter stays null and the button keeps the visibility from the
        // layout.
        if (ViewItNativeWeblabHelper.isUploadPhotoEnabled()) {
            moreButton.setVisibility(View.VISIBLE);
            mBottomSheetIconPresenter = new BottomSheetIconPresenter(moreButton, this);
            mBottomSheetIconPresenter.initView();
        }

        // Recorded whether or not the upload photo flow is enabled.
        ViewItNativeWeblabHelper.recordUploadPhotoFlow();
    }

    private void initMainLayout() {
        // Pushes the scan layout onto the activity's view stack; the lookups below find views in
        // it through getContentView.
        pushView(R.layout.activity_scan_it);

        // Hides ActionBar and separator decorator.
        setActionBarAndSeparatorDecoratorVisibility(View.GONE);

        // get the status bar height.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible frame is taken as the status bar height. Example: a 1920 pixel
        // screen with a visible frame starting at 63 gives a visible height of 1857.
        int statusBarHeight = rectangle.top;

        // get the full height of the screen.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        mScanItLayoutView = (ScanItLayoutView) getContentView().findViewById(R.id.scan_it_main_layout);
        mScanItLayoutView.setVisibleScreenHeight(screenHeight - statusBarHeight);
    }

    private void initFlashLayout() {
        // The flash button and low light notification are only shown if the device supports flash.
        ViewGroup flashLayoutContainer = (ViewGroup) mScanItLayoutView.findViewById(R.id.flash_layout_container);

        View flashView;
        // The layout variant follows the same upload photo flag that decides whether the more
        // button is shown.
        if (ViewItNativeWeblabHelper.isUploadPhotoEnabled()) {
            flashView = LayoutInflater.from(this).inflate(R.layout.vision_common_flash_with_notification_layout_t1, null);
        } else {
            flashView = LayoutInflater.from(this).inflate(R.layout.vision_common_flash_with_notification_layout, null);
        }
        // Inflated with a null parent and then added, so the container holds the flash layout as
        // its child.
        flashLayoutContainer.addView(flashView);

        View flashLayout = flashView.findViewById(R.id.vision_common_flash_with_notification_layout);
        // On devices without flash the presenter gets no views and the layout is not made visible
        // here.
        if (mCameraFlashPresenter.isFlashSupported()) {
            CameraFlashButton mFlashButton = (CameraFlashButton) flashLayout.findViewById(R.id.vision_common_btn_flash);
            LowLightNotification mLowLightNotification = (LowLightNotification) flashLayout.findViewById(R.id.vision_common_low_light_notification);
            flashLayout.setVisibility(View.VISIBLE);
            mCameraFlashPresenter.setViews(mFlashButton, mLowLightNotification);
        }
    }

    /**
     * Initialize interest point dot view
     */

    private void initDotsView() {
        mDotsView = new InterestPointsOverlayView(this);

        // use the tracking dot graphic and draw fewer interest points when enabled
        if (ViewItNativeWeblabHelper.isTrackingDotSwitchEnabled(this)) {
            // Both the reduced point count and the tracking graphic are set only when the flag is
            // on; otherwise the view keeps its defaults.
            mDotsView.setIsDrawLessInterestPoints(true);
            mDotsView.setGraphic(this, R.drawable.smiley_dot_tracking);
        }
    }

    /**
     * Initialize checkmark view
     */
    private void initCheckmarkView() {
        mCheckmarkView = new CheckmarkOverlayView(this);
    }

    /**
     * Initialize Ask Amazon component
     */
    private void initAskAmazon() {
        // Starts the subscription check once, at the end of onCreate.
        AskAmazonNotificationsUtil.initSubscriptionCheck(this);
    }

    /**
     * Check whether the device has network connectivity and show a network error if it has none.
     */
    private void checkNetworkConnection() {
        if (!NetInfo.hasNetworkConnection()) {
            // Only reports the error; scanning still starts.
            mViewItActivityScanItView.onError(ScanItError.ERROR_NETWORK);
        }
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // Returns the parameters built in initServerParams, so onCreate must have run before the
        // engine asks for them.
        return ScanItApplication.getInstance().getFlowStateEngineParameters();
    }

    @Override
    public List<View> getCameraOverlayViews() {
        // A new list on each call, dots first and checkmark second.
        List<View> overlayViews = new ArrayList<>();
        overlayViews.add(mDotsView);
        overlayViews.add(mCheckmarkView);

        return overlayViews;
    }

    @Override
    public Map<FSEModule, ? extends FlowObjectDecodeListener<?>> getDecodeListeners() {
        // Returns the field itself rather than a copy, so it holds exactly the modules registered
        // in onCreate.
        return this.mDecodeListeners;
    }

    @Override
    public FlowMessageListener getMessageListener() {
        return mFseMessagePresente;
    }

    @Override
    public FlowInterestPointListener getInterestPointListener() {
        // The dots overlay itself receives interest points from the engine.
        return mDotsView;
    }

    @Override
    public FlowTrackEventListener getTrackEventListener() {
        // return null since we don't use it
        return null;
    }

    @Override
    public FlowSpecialTextEventListener getSpecialTextEventListener() {
        // No special text listener is provided, matching the track event listener.
        return null;
    }

    @Override
    public void showCheckmark(PointF centerPoint) {
        // With the landing page on, the checkmark is shown without a duration and hideCheckmark
        // hides it; with it off, show gets 700L and hideCheckmark leaves it alone.
        if (ViewItNativeWeblabHelper.isLandingPageEnabled(this)) {
            mCheckmarkView.show(centerPoint);
        } else {
            mCheckmarkView.show(centerPoint, 700L);
        }
    }

    @Override
    public void hideCheckmark() {
        if (ViewItNativeWeblabHelper.isLandingPageEnabled(this)) {
            mCheckmarkView.hide();
        }
    }

    @Override
    public void onViewPopped(View oldTop, View newTop) {
        // Acts only when the matched-results view was popped and the drawer is closed. After
        // onNewIntent the flag is cleared and the resume is skipped, since the following onResume
        // restarts scanning; any other such pop resumes the engine here.
        if (oldTop != null && oldTop instanceof ViewItAllMatchedResultsView && !mScanItLayoutView.isDrawerOpened()) {
            // Skip resuming once if the pop followed onNewIntent()
            if (mIsNewIntent) {
                this.mIsNewIntent = false;
            } else {
                manuallyResumeEngine();
            }
        }
    }

    /**
     * Pauses the engine if the history drawer is open or the matched results view is shown.
     */
    @Override
    public void onEngineReady() {
        // When the engine becomes ready behind the open drawer or the matched-results view, it is
        // paused at once so no scan runs underneath them.
        if (mScanItLayoutView.isDrawerOpened()) {
            manuallyPauseEngine();
        } else {
            View currentView = getCurrentView();
            if (currentView != null && currentView instanceof ViewItAllMatchedResultsView) {
                manuallyPauseEngine();
            }
        }
    }

    /**
     * Unpauses the engine and re-enable FSE events unless the history
     * drawer is open.
     */
    @Override
    public void manuallyResumeEngine() {
        // Also returns while the drawer is still moving, unlike the other drawer checks in this
        // class, which test only whether it is open.
        if (isHistoryDrawerOpen()) {
            return;
        }

        // Events are enabled before the engine is unpaused, so the first results after unpausing
        // are handled.
        mViewItActivityScanItView.enableFseEventHandling();

        FlowStateEngineFragment fseFragment = findFseFragment();

        // Unpauses only a paused engine, so repeated calls are harmless; the drawing is reset
        // either way.
        if (fseFragment != null && fseFragment.isEnginePaused()) {
            fseFragment.unpauseEngine();
        }
        resetDrawing();
    }

    @Override
    public void takePicture(FileUtils.WriteImageTask.WriteImageTaskListener writeImageTaskListener) {
        FlowStateEngineFragment fseFragment = findFseFragment();
        // Without the fragment nothing happens and the listener is never called.
        if (fseFragment != null) {
            fseFragment.takePicture(writeImageTaskListener, true);
        }
    }

    // Pause the engine and disable FSE events
    @Override
    public void manuallyPauseEngine() {
        // Disable FSE event handling while it is paused
        mViewItActivityScanItView.disableFseEventHandling();

        // Events are disabled before pausing so no result arriving in between is acted on; the
        // pause is skipped if already paused, and the drawing is cleared either way.
        FlowStateEngineFragment fseFragment = findFseFragment();

        if (fseFragment != null && !fseFragment.isEnginePaused()) {
            fseFragment.pauseEngine();
        }

        clearDrawing();
    }

    /**
     * Reset the drawing. Called by onResume() and manuallyResumeEngine().
     */
    private void resetDrawing() {
        // Clears old points before showing the dots again, then sets the title for the drawer or
        // scanning state.
        mDotsView.clearPoints();
        mDotsView.setVisibility(View.VISIBLE);
        hideCheckmark();
        if (mScanItLayoutView.isDrawerOpened()) {
            mScanItLayoutView.updateTitle(R.string.view_it_history_text);
        } else {
            mScanItLayoutView.updateTitle(R.string.view_it_searching);
        }
        // The GNO drawer is locked while scanning and unlocked again by clearDrawing.
        lockGNODrawer();
    }

    /**
     * Clear the drawing. Called by onPause() and manuallyPauseEngine().
     */
    private void clearDrawing() {

        // Clean up dialogs
        mViewItActivityScanItView.clearAllDialogs();
        // Dots are hidden rather than cleared; resetDrawing clears them when scanning restarts.
        mDotsView.setVisibility(View.GONE);

        // Reset title bar
        if (mScanItLayoutView.isDrawerOpened()) {
            mScanItLayoutView.updateTitle(R.string.view_it_history_text);
        } else {
            // With the drawer closed the title is cleared; with it open the history title stays.
            mScanItLayoutView.updateTitle(null);
        }

        if (mCameraFlashPresenter.isFlashSupported()) {
            // Turns the torch off so it does not stay lit while paused.
            mCameraFlashPresenter.torchOff();
        }

        hideCheckmark();
        unlockGNODrawer();
    }

    @Override
    public void onFinishSession() {
        // Ends the whole activity when the scan session is finished.
        this.finish();
    }

    private void lockGNODrawer() {
        // getGNODrawer may return null, in which case locking is skipped.
        GNODrawer drawer = getGNODrawer();
        if (drawer != null) {
            drawer.lock();
        }
    }

    private void unlockGNODrawer() {
        GNODrawer drawer = getGNODrawer();
        if (drawer != null) {
            drawer.unlock();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the bottom sheet, and only leaves the activity when
        // neither is open.
        if (mScanItLayoutView != null && mScanItLayoutView.isDrawerOpened()) {
            mScanItLayoutView.closeDrawer();
        } else if (mBottomSheetDialogHelper != null && mBottomSheetDialogHelper.isShowing()) {
            mBottomSheetDialogHelper.dismissBottomSheetDialog();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isHistoryDrawerOpen() {
        // Counts a moving drawer as open as well.
        return mScanItLayoutView != null && (mScanItLayoutView.isDrawerMoving() || mScanItLayoutView.isDrawerOpened());
    }

    @Override
    public void doPhotoSearch() {
        // Bottom sheet actions are passed through to the bottom sheet dialog presenter.
        mBottomSheetDialogPresenter.doPhotoSearch();
    }

    @Override
    public void launchHistory() {
        mBottomSheetDialogPresenter.launchHistory();
    }

    @Override
    public void launchHelp() {
        mBottomSheetDialogPresenter.launchHelp();
    }

    @Override
    public void goBack() {
        // Resumes the engine after the bottom sheet closes; the drawer check in
        // manuallyResumeEngine still applies.
        manuallyResumeEngine();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Implement BottomSheetOpenListener Methods
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBottomSheetOpened() {
        // pause the engine while the bottom sheet is shown.
        manuallyPauseEngine();
        // Paused before the dialog shows; while it is showing, onResume returns early, so the
        // engine stays paused until goBack resumes it.
        mBottomSheetDialogHelper.showBottomSheetDialog();
    }

    @Override
    public void forwardToActivity(ProductController productController) {
        // Hands the product controller to the base activity's forward.
        forward(productController);
    }
}
