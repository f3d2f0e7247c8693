/*
 * Runs the product search camera mode: it inflates the mode's layout, wires the header, the
 * tap-to-start button, the upload photo icon and the bounding box overlays, and then starts or
 * stops scanning as the user taps. Setup happens in onActivityCreated, which reads the feature
 * flags before any UI step that depends on them. Tap-to-start callbacks, drawer events, results
 * and failure view callbacks, and zoom gestures all feed into shared view fields and flags. Each
 * path goes through a few helpers (showBoundingBox, resetTitleAndTapToSearchUI,
 * updateTTSClickable) so that the title, button, icon and overlays stay consistent with the
 * scanning state.
 */
package com.amazon.vsearch.productsearch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.BoundingBoxMode;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.authenticity.AuthCodeMode;
import com.amazon.vsearch.modes.fse.BaseFSEMode;
import com.amazon.vsearch.modes.listeners.FailureViewListener;
import com.amazon.vsearch.modes.listeners.ModesZoomProvider;
import com.amazon.vsearch.modes.listeners.ResultsViewListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.productsearch.ProductSearchMetricsLogger;
import com.amazon.vsearch.modes.results.ResultsAccumulationListener;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.ui.taptostart.TapToStartButtonClickListener;
import com.amazon.vsearch.modes.ui.taptostart.TapToStartButtonLayout;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.modes.views.InterestPointsOverlayView;
import com.amazon.vsearch.productsearch.dialogs.ProductSearchSharedPreference;
import com.valrorel.android.engine.library.FlowStateEngineProvider;

/**
 * Besides being the camera mode itself, the class acts as the listener for bounding box,
 * authenticity code, failure view, zoom, results view, result accumulation and tap-to-start
 * events, so those collaborators call back into this one instance.
 */
public class ProductSearchMode extends BaseFSEMode  implements BoundingBoxMode, AuthCodeMode, FailureViewListener, ModesZoomProvider, ResultsViewListener, ResultsAccumulationListener, TapToStartButtonClickListener {
    private View mBoundingBoxView;
    private View mBoundingBoxBackground;
    private View mCircularBoundingBoxView;
    private CountDownTimer mCountDownTimer;
    private TextView mModeTitle;
    private TextView mTapToSearchText;
    private View mMarginTapToSearch;
    private String mProductSearchTitle;
    private String mSearchTitle;
    private String mTapToSearchString;
    private View mUploadPhotoIcon;
    /**
     * Public and non-final, these two values set the Y position and minimum height of the
     * authenticity code dialog built in showPublicAuthCodeModeDialog.
     */
    public static int AUTH_DIALOG_POS_Y = 200; //Dialog display Y loc.
    public static int AUTH_DIALOG_MIN_HEIGHT = 300;
    /**
     * Set only when a pinch zoom begins while results are being processed, so onZoomEnd knows
     * whether to resume results handling and the failure timer.
     */
    private boolean scanInProgressWhileZoom = false;
    private boolean mIndiaModeEnabled = false;
    /**
     * True from the first countdown tick until onFinish runs, so a new progress animation can
     * finish the previous timer before replacing it.
     */
    private boolean mIsProgressBarAnimating = false;
    private boolean mCircularBoundingBoxEnabled = false;
    private TapToStartButtonLayout mTapToStartButtonLayout;
    /**
     * Fallback height in pixels, used by getScreenHeight when the fragment has no activity.
     */
    private static final int DEFAULT_SCREEN_HEIGHT = 500;
    //Update the tap to start button according to the results drawer
    private ResultsDrawerListener mResultListener = new ResultsDrawerListener() {
        @Override
        public void onResultsDrawerClosed() {
            mTapToStartButtonLayout.setVisibility(View.VISIBLE);
            // The stop state is applied only when the button has already left its initial state,
            // so an unused button keeps its start look.
            if(!mTapToStartButtonLayout.isTapToStartButtonInInitialState()) {
                mTapToStartButtonLayout.setUIToStopState();
            }
        }

        @Override
        public void onResultsDrawerOpened() {
            // With the drawer open the button is stopped, and clickability is recomputed so it
            // matches the dialog, network and drawer state.
            mTapToStartButtonLayout.stop();
            updateTTSClickable();
        }
    };

    public static BaseModesFragment getInstance() {
        return new ProductSearchMode();
    }

    @Override
    public int getBitmapIconId() {
        return R.drawable.productsearch;
    }

    @Override
    public int getStringId() {
        return R.string.product_search_mode_icon_text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the overlay views are looked up here; the other views are found in
        // onActivityCreated through getView() once the view exists.
        View view = inflater.inflate(R.layout.product_search_mode, container, false);
        mBoundingBoxView = view.findViewById(R.id.bounding_box);
        mBoundingBoxBackground = view.findViewById(R.id.bounding_box_bg);
        mCircularBoundingBoxView = view.findViewById(R.id.circular_bounding_box);
        mMarginTapToSearch = view.findViewById(R.id.tap_to_search_margin);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both flags are read first because setUpUIElements, initOnboardingDialog and the bounding
        // box helpers all branch on them.
        mIndiaModeEnabled = mModesCommonListeners.getFeaturesProvider().isModesINEnabled();
        mCircularBoundingBoxEnabled = mModesCommonListeners.getFeaturesProvider().isCircularBoundingBoxEnabled();
        if (mIndiaModeEnabled || mCircularBoundingBoxEnabled) {
            ModesMetricsWrapper.logBoundingBoxDisplayed();
        }
        setUpMetricsElements();
        setUpUIElements();
        // Runs after setUpUIElements so the tap-to-start button already exists when the onboarding
        // dialog's show and dismiss callbacks call updateTTSClickable.
        initOnboardingDialog();
        resultsPresenter.setOnResultAccumulationListener(this);
        if (null != mModesCommonListeners && null != mModesCommonListeners.getResultsView()) {
            mModesCommonListeners.getResultsView().registerResultsDrawerListener(mResultListener);
        }
    }

    @Override
    public void onDestroy() {
        // The drawer listener is removed before super.onDestroy so the results view stops calling
        // into a fragment whose views are going away.
        if (null != mModesCommonListeners && null != mModesCommonListeners.getResultsView()) {
            mModesCommonListeners.getResultsView().unregisterResultsDrawerListener(mResultListener);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mModesCommonListeners && null != mModesCommonListeners.getResultsView()) {
            // Clearing the web view flag first matters because resetTitleAndTapToSearchUI reads it
            // to decide whether to stop the tap-to-start button.
            mModesCommonListeners.getResultsView().resetWebViewShowingStatus();
        }
        resetTitleAndTapToSearchUI();
    }

    @Override
    protected FlowStateEngineProvider getFlowStateEngineProvider() {
        // The provider gets the overlay view, this mode as a listener, the features provider and
        // the dialog presenter that the flow state engine works with.
        ProductSearchFSEProvider fseProvider = new ProductSearchFSEProvider(mModesCommonListeners.getConfigProvider(), dotsView, this, mModesFeaturesProvider, mModesFSEDialogPresenter);
        return fseProvider;
    }

    @Override
    public View getBoundingBoxView() {
        return mBoundingBoxView;
    }

    @Override
    protected String getMetricSubPageType() {
        return "ProductSearch";
    }

    @Override
    protected void initOverlayView() {
        dotsView = (InterestPointsOverlayView) getView().findViewById(R.id.dots_view);
        dotsView.setFSEResultsListener(this);
        // With the circular bounding box flag on, the interest point dots are drawn white.
        if (mModesCommonListeners.getFeaturesProvider().isCircularBoundingBoxEnabled())
        {
            dotsView.showWhiteDots();
        }
    }

    @Override
    public void onFLPClosed() {
    }

    @Override
    public void onTapToStartStarted() {
        // The progress animation runs only for the T1 and T2 indication variants; T3 starts
        // scanning without it.
        if (mModesFeaturesProvider.isTapToSearchProgressIndicationT1Enabled() || mModesFeaturesProvider.isTapToSearchProgressIndicationT2Enabled()) {
            startTapToStartProgressAnimation(mTapToStartButtonLayout.getTapToStartProgressBar());
        }

        mModeTitle.setText(mSearchTitle);
        // The tap-to-search text is shown, with the searching title, only when isModesINEnabled is
        // true; otherwise it is removed from layout.
        boolean showTapToSearchText = mModesFeaturesProvider.isModesINEnabled();

        mTapToSearchText.setVisibility(showTapToSearchText ? View.VISIBLE : View.GONE);
        if (showTapToSearchText) {
            mTapToSearchText.setText(mSearchTitle);
        }

        mUploadPhotoIcon.setVisibility(View.GONE);
        // The circular box and its background are hidden while scanning; stopScanning shows them
        // again through showBoundingBox.
        showCircularBoundingBox(false);
        startScanning();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startTapToStartProgressAnimation(final ProgressBar progressBar) {
        // A one-element array holds the progress count so the anonymous timer can change a value
        // captured from this method.
        final int progress[] = {0};
        progressBar.setProgress(progress[0]);
        progressBar.animate().setInterpolator(new LinearInterpolator());

        // Calling onFinish on the old timer cancels it and resets the bar, so two timers never
        // drive the same bar at once.
        if (mCountDownTimer != null && mIsProgressBarAnimating){
            mCountDownTimer.onFinish();
        }

        // The tick interval is one hundredth of the failure timeout, so the bar moves about one
        // step per tick for roughly 100 ticks. For a 5000 ms timeout the long division gives 50,
        // so the timer ticks every 50 ms.
        float updateValue = timerBasedFailurePresenter.getTimeToFail() / 100L;

        mCountDownTimer = new CountDownTimer(timerBasedFailurePresenter.getTimeToFail(), (int)updateValue) {

            public void onTick(long millisUntilFinished) {
                mIsProgressBarAnimating = true;
                progress[0]++;
                progressBar.setProgress(progress[0]);
            }

            public void onFinish() {
                // Because onFinish is also called directly to stop the animation early, it cancels
                // its own timer before resetting the bar to zero.
                this.cancel();
                progressBar.setProgress(0);
                progressBar.clearAnimation();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    progressBar.cancelPendingInputEvents();
                }
                mIsProgressBarAnimating = false;
            }
        };

        mCountDownTimer.start();
    }

    @Override
    public void onTapToStartStopped() {
        mTapToStartButtonLayout.setVisibility(View.VISIBLE);
        if (mModesFeaturesProvider.isTapToSearchProgressIndicationT1Enabled() || mModesFeaturesProvider.isTapToSearchProgressIndicationT2Enabled()){
            // This ends the progress animation early when a T1 or T2 variant started it in
            // onTapToStartStarted.
            mCountDownTimer.onFinish();
        }
        mTapToSearchText.setVisibility(View.GONE);
        mModeTitle.setText(mProductSearchTitle);
        if (!mIndiaModeEnabled) {
            mUploadPhotoIcon.setVisibility(View.VISIBLE);
        }
        // stopScanning then shows the bounding box again, resets the title UI and turns the torch
        // off.
        stopScanning();
    }

    @Override
    public void stopScanning() {
        super.stopScanning();
        // Each way of stopping a scan goes through here, so the bounding box, title and torch are
        // always restored together.
        showBoundingBox(true);
        resetTitleAndTapToSearchUI();
        mCameraFlashPresenter.torchOff();
    }

    @Override
    public void onDrawerTouched() {
        super.onDrawerTouched();
        // Touching the drawer ends any scan, and updateTTSClickable then disables the button
        // because isDrawerTouched is true.
        stopScanning();
        updateTTSClickable();
    }

    @Override
    protected void setUpExitButton() {
        ModesHeaderView headerView = mModesCommonListeners.getModesHeaderView();
        headerView.getExitImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                // The click can arrive after the fragment has been detached, so logging and the
                // back press happen only while an activity is attached.
                if (activity != null) {
                    ModesMetricsWrapper.logCloseSelected();
                    activity.onBackPressed();
                }
            }
        });
    }

    private void setUpMetricsElements() {
        logProductSeachStart();
    }

    private void logProductSeachStart() {
        ProductSearchMetricsLogger.getInstance().createSessionAndLogStarted();
    }

    private void setUpUIElements() {
        setUpTapToStartButton();
        setUpProductSearchHeader();
        initUploadPhotoIcon();
        showBoundingBox(true);

        if (mMarginTapToSearch != null){
            mMarginTapToSearch.setVisibility(mIndiaModeEnabled ? View.GONE : View.VISIBLE);
        }
        alignUploadPhotoIcon();
    }

    private void setUpTapToStartButton() {
        // T2 takes priority over T3, and T1 is the default layout when neither flag is on.
        if (mModesFeaturesProvider.isTapToSearchProgressIndicationT2Enabled()) {
            mTapToStartButtonLayout = (TapToStartButtonLayout)getView().findViewById(R.id.tap_to_start_button_t2);
        } else if (mModesFeaturesProvider.isTapToSearchProgressIndicationT3Enabled()) {
            mTapToStartButtonLayout = (TapToStartButtonLayout)getView().findViewById(R.id.tap_to_start_button_t3);
        } else {
            mTapToStartButtonLayout = (TapToStartButtonLayout)getView().findViewById(R.id.tap_to_start_button_t1);
        }
        mTapToSearchText = (TextView) getView().findViewById(R.id.tap_to_search_text);
        mTapToSearchText.setVisibility(View.GONE);
        // Listener attachment is guarded by a null check, but resetTitleAndTapToSearchUI and the
        // drawer listener later use the field without one.
        if (mTapToStartButtonLayout != null) {
            mTapToStartButtonLayout.setVisibility(View.VISIBLE);
            mTapToStartButtonLayout.attachListener(this);
        }
        // Cached so resetTitleAndTapToSearchUI can restore the tap-to-search text after scanning
        // has changed it to the searching title.
        mTapToSearchString = getResources().getString(R.string.tap_to_search_text);
        updateTTSClickable();
    }

    private void setUpProductSearchHeader() {
        setUpProductSearchTitle();
        setUpHelpButton();
        setUpCameraFlashUI();
    }

    private void initUploadPhotoIcon() {
        mUploadPhotoIcon = getView().findViewById(R.id.upload_photo_icon_holder);
        if (mIndiaModeEnabled) {
            mUploadPhotoIcon.setVisibility(View.GONE);
        }
    }

    private void setUpProductSearchTitle() {
        // Two titles are kept: the idle product search title and the searching title shown while a
        // scan runs.
        mProductSearchTitle  = getProductSearchTitle();
        mSearchTitle = getResources().getString(com.amazon.vsearch.modes.R.string.camera_search_modes_searching);
        mModeTitle = (TextView)mModesCommonListeners.getModesHeaderView().getModeTitleView();
        mModeTitle.setText(mProductSearchTitle);
        // When isModesINEnabled is true the title is removed from the layout, although its text is
        // still switched with the scan state.
        mModeTitle.setVisibility(mModesCommonListeners.getFeaturesProvider().isModesINEnabled() ? View.GONE : View.VISIBLE);
    }
    private void setUpHelpButton() {
        ImageView helpButton = (ImageView) mModesCommonListeners.getModesHeaderView().getHelpImageView();
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String helpParam = ProductSearchMode.this.getContext().getResources().getString(R.string.product_search_mode_help_param);
                // Opens the help page with the product search help parameter from this mode's
                // resources.
                mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPage(ProductSearchMode.this.getContext(), helpParam);
            }
        });
    }

    private void setUpCameraFlashUI() {
        if (mCameraFlashPresenter.isFlashSupported()) {
            mCameraFlashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResultsFinal() {}

    @Override
    public void onResultsInitiated() {
        // When results start, the flash notification is reset and the button is made invisible,
        // keeping its layout space; the drawer listener shows it again on close.
        resetCameraFlashNotification();
        mTapToStartButtonLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUrlValidationFailed() {}

    /**
     * Protected so a subclass can supply a different idle title for the header.
     */
    protected String getProductSearchTitle() {
        return getResources().getString(R.string.camera_search_modes_tutorial_text5);
    }

    private void resetTitleAndTapToSearchUI() {
        mModeTitle.setText(mProductSearchTitle);
        mTapToStartButtonLayout.setVisibility(View.VISIBLE);
        mTapToSearchText.setVisibility(View.GONE);
        // With mIndiaModeEnabled the cached tap-to-search string is restored to the hidden text
        // view; otherwise the upload photo icon is shown.
        if(mIndiaModeEnabled) {
            mTapToSearchText.setText(mTapToSearchString);
        } else {
            mUploadPhotoIcon.setVisibility(View.VISIBLE);
        }
        ResultsView mResultsView = mModesCommonListeners.getResultsView();
        // The button is reset only when neither the results view nor the web view is showing, so
        // results on screen keep the button's current state.
        if (!mResultsView.isResultViewShowing() && !mResultsView.isWebViewShowing()) {
            mTapToStartButtonLayout.setVisibility(View.VISIBLE);
            if (!mTapToStartButtonLayout.isTapToStartButtonInInitialState()) {
                mTapToStartButtonLayout.stop();
                updateTTSClickable();
            }
        }
    }

    private void alignUploadPhotoIcon() {
        final View rootView = getView();
        if (rootView == null ||  mUploadPhotoIcon == null || mTapToStartButtonLayout == null) {
            return;
        }
        // Screen positions are only known after layout, so the alignment waits for the first
        // global layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        int tapToSearchButtonPositon[] = new int[2];
                        mTapToStartButtonLayout.getLocationOnScreen(tapToSearchButtonPositon);
                        int tapToSearchIconPositon[] = new int[2];
                        mUploadPhotoIcon.getLocationOnScreen(tapToSearchIconPositon);

                        // The offset is the vertical distance between the button's center and the
                        // icon's center. For a button at y 1500 with height 200 (center 1600) and
                        // an icon at y 1550 with height 80 (center 1590), the offset is 10 and the
                        // bottom margin is lowered by 10.
                        int bottomMarginOffset = tapToSearchButtonPositon[1] + (mTapToStartButtonLayout.getHeight() / 2) - (tapToSearchIconPositon[1] + (mUploadPhotoIcon.getHeight() / 2));
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mUploadPhotoIcon.getLayoutParams();
                        layoutParams.bottomMargin -= bottomMarginOffset;

                        // The listener is removed on its first call so the margin is adjusted only
                        // once; older API levels use the earlier method name.
                        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // When the centers already match nothing changed, so no new layout pass is
                        // requested.
                        if (0 != bottomMarginOffset) {
                            mUploadPhotoIcon.requestLayout();
                        }
                    }
                });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isNetworkAvailable) {
        super.onNetworkConnectionChanged(isNetworkAvailable);
        // A change in connectivity can change whether the button may be tapped, since clickability
        // requires a network connection.
        updateTTSClickable();
    }


    @Override
    public void onDrawerCollapsed() {
        super.onDrawerCollapsed();
        // Collapsing the drawer is another chance to show the onboarding dialog if it has not been
        // accepted yet.
        initOnboardingDialog();
        updateTTSClickable();
    }

    private void initOnboardingDialog() {
        boolean isModesDrawerExpanded = isDrawerTouched();
        boolean hasSeenOnboardingDialog = ProductSearchSharedPreference.isProvisioned(getContext());

        // The dialog is shown only when the drawer is not expanded, the stored preference says it
        // has not been seen, and mIndiaModeEnabled is off.
        if (!isModesDrawerExpanded && !hasSeenOnboardingDialog && !mIndiaModeEnabled) {
            showOnboardingDialog();
        }
    }

    private void updateTTSClickable() {
        if (null != mTapToStartButtonLayout) {
            View view = mTapToStartButtonLayout.getTapToStartButton();
            if (null != view) {
                boolean enabled = false;

                // While any alert dialog is on screen the button is not clickable; otherwise it
                // needs both a network connection and an untouched drawer.
                if (null != mCurrentAlertDialog && mCurrentAlertDialog.isShowing())
                {
                    enabled = false;
                } else {
                    enabled = ModesManager.isNetworkConnected() && !isDrawerTouched();
                }
                view.setClickable(enabled);
            }
        }
    }

    private void showOnboardingDialog() {
        // A new dialog is built only when none is currently showing, so repeated calls from
        // onDrawerCollapsed do not stack dialogs.
        if ( mCurrentAlertDialog == null || !mCurrentAlertDialog.isShowing() ) {
            ModesDialogUtil modesDialogUtil = new ModesDialogUtil(this.getContext());
            String onBoardingString = getResources().getString(R.string.camera_search_modes_tutorial_text4);
            modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                public void positiveLogic() {
                    // Only the positive button records the dialog as seen; a negative choice or
                    // cancel leaves it to appear again.
                    ProductSearchSharedPreference.setProvisioned(ProductSearchMode.this.getContext());
                }

                public void negativeLogic() {}
            });
            // The vertical offset is a twentieth of the screen height, shifted upward: a 2000 px
            // screen gives -100, and the 500 px fallback gives -25.
            mCurrentAlertDialog = modesDialogUtil.makeOnboardingDialog(onBoardingString, -(getScreenHeight() / 20), true);
            mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    // Back is handled on key down and passed to the activity, so it leaves the
                    // mode instead of only closing the dialog.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                        ProductSearchMode.this.getActivity().onBackPressed();
                        consumed = true;
                    }
                    return consumed;
                }
            });

            // The cancel, show and dismiss callbacks recompute clickability so the button is
            // disabled while the dialog is up and enabled again after it closes.
            mCurrentAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface unused) {
                    updateTTSClickable();
                }
            });
            mCurrentAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface unused) {
                    updateTTSClickable();
                }
            });
            mCurrentAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface unused) {
                    updateTTSClickable();
                }
            });
        }
    }

    private int getScreenHeight()
    {
        int screenHeight = DEFAULT_SCREEN_HEIGHT;
        if (getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Reads the default display's metrics each time, so the value follows the current
            // window's height in pixels.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            screenHeight = displayMetrics.heightPixels;
        }

        return screenHeight;
    }

    @Override
    public void showPublicAuthCodeModeDialog(String message) {
        // Recognition is logged before the dialog is built and display is logged after, bracketing
        // the dialog's creation.
        ModesMetricsWrapper.logAuthenticityPublicCodeRecognized();
        ModesDialogUtil modesDialogUtil = new ModesDialogUtil(this.getContext());
        // Only the message and the "got it" button text are set; the position and minimum height
        // come from the static constants.
        modesDialogUtil.makeOtherDialogs(null, message, null, getActivity().getResources().getString(R.string.camera_search_modes_onboarding_alert_got_it),
            ProductSearchMode.AUTH_DIALOG_POS_Y, ProductSearchMode.AUTH_DIALOG_MIN_HEIGHT, true);
        ModesMetricsWrapper.logSRAuthenticityPublicCodeResultsDisplayed();
    }

    @Override
    public void onZoomBegin() {
        // A pinch during active result processing pauses results handling and the failure timer so
        // the zoom does not end the scan by timeout.
        if (shouldProcessResults()) {
            scanInProgressWhileZoom = true;
            disableResultsHandling();
            timerBasedFailurePresenter.stopTimer();
        }

        ModesMetricsWrapper.logPinchAndZoom();
    }

    @Override
    public void onZoomEnd() {
        // Resumes only what onZoomBegin paused, then clears the flag so a later zoom starts fresh.
        if (scanInProgressWhileZoom) {
            enableResultsHandling();
            timerBasedFailurePresenter.startTimer();
        }

        scanInProgressWhileZoom = false;
    }

    @Override
    public void onFailureViewOpen() {
        // The bounding box overlays are hidden while a failure or results view covers the camera
        // and shown again when it closes.
        showBoundingBox(false);
    }

    @Override
    public void onFailureViewClose() {
        showBoundingBox(true);
    }

    @Override
    public void onResultsViewOpen() {
        showBoundingBox(false);
    }

    @Override
    public void onResultsViewClose() {
        showBoundingBox(true);
    }

    private void showCircularBoundingBox(boolean show) {
        if (mCircularBoundingBoxView != null) {
            // Outside mIndiaModeEnabled with the circular flag on, the view toggles between
            // visible and invisible, keeping its space; otherwise it is removed from layout
            // entirely.
            if (!mIndiaModeEnabled && mCircularBoundingBoxEnabled) {
                mCircularBoundingBoxView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            } else {
                mCircularBoundingBoxView.setVisibility(View.GONE);
            }
        }

        if (mBoundingBoxBackground != null) {
            // The background follows the same rule as the circular box, so the two always appear
            // and disappear together.
            if (!mIndiaModeEnabled && mCircularBoundingBoxEnabled) {
                mBoundingBoxBackground.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            } else {
                mBoundingBoxBackground.setVisibility(View.GONE);
            }
        }
    }

    private void showBoundingBox(boolean show) {
        // The circular overlays are handled first, then the rectangular box, which can show only
        // when mIndiaModeEnabled is true and is gone in every other case.
        showCircularBoundingBox(show);
        if (mBoundingBoxView != null) {
            if (!mIndiaModeEnabled) {
                mBoundingBoxView.setVisibility(View.GONE);
            } else {
                mBoundingBoxView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
