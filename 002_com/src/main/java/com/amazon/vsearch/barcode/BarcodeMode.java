package com.amazon.vsearch.barcode;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.vsearch.barcode.metrics.BarcodeScannerMetrics;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.authenticity.AuthCodeMode;
import com.amazon.mShop.vision.ui.CameraFlashButton;
import com.amazon.vsearch.modes.fse.BaseFSEMode;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ModesZoomProvider;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.results.ResultsAccumulationListener;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.modes.views.InterestPointsOverlayView;
import com.valrorel.android.engine.library.FSEROIProvider;
import com.valrorel.android.engine.library.FlowStateEngineProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class represents Barcode Mode in Modes.
 */
public class BarcodeMode extends BaseFSEMode implements AuthCodeMode, ModesZoomProvider,
        ResultsAccumulationListener, ResultsDrawerListener, FSEROIProvider
{
    /**
     * Both animation values are symmetric, so each reversed repeat replays the same 0.5 to 1.0 to
     * 0.5 pulse.
     */
    private static final String TAG = BarcodeMode.class.getSimpleName();
    private static final long ANIM_DURATION = 3000L;
    private static final float FIFTY_PERCENT_ALPHA = 0.5F;
    private static final float SEVENTY_FIVE_PERCENT_ALPHA = 0.75F;
    private static final float END_ALPHA = 1.0F;
    /**
     * Position and minimum height passed to the auth-code dialog.
     */
    public static int AUTH_DIALOG_POS_Y = 200;
    public static int AUTH_DIALOG_MIN_HEIGHT = 300;
    private static final int DEFAULT_SCREEN_HEIGHT = 300;
    private TextView mModeTitle;
    // boolean to control whether first time launch of the session is being handled.
    private AtomicBoolean mSessionAlreadyInitiated = new AtomicBoolean(false);
    private View mBarCode;
    //title for the barcode mode
    private static String BARCODE_TITLE;
    private static String SEARCHING;
    //Flag to deduce if Results are being displayed or collapsed
    private boolean mIsResutsBeingDisplayed = false;
    private ModesCommonListeners mModesCommonListeners;
    private long mExperienceStartTime;
    private Rect scanningROI;
    private ObjectAnimator mAlphaAnimator;

    public static  BaseModesFragment getInstance()
    {
        return new BarcodeMode();
    }

    @Override
    public int getBitmapIconId()
    {
        return R.drawable.barcodescanner;
    }

    @Override
    public int getStringId()
    {
        return R.string.barcode_mode_icon_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host activity must implement ModesCommonListeners, or this cast throws
        // ClassCastException.
        mModesCommonListeners = (ModesCommonListeners)getActivity();
        setUpMetricsElements();
    }

    private void setUpMetricsElements()
    {
        // Each new fragment gets a fresh session ID, and its experience timer starts here for the
        // exit metric.
        A9VSModesSession.getInstance().resetA9VSSessionID();
        ModesMetricsWrapper.logModeSessionStarted();
        mExperienceStartTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.barcode_mode, container, false);
        mBarCode = view.findViewById(R.id.a9vs_modes_barcode_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This assigns mModeTitle; startScanning, stopScanning and the title resets dereference
        // it, so none may run before this.
        setUpBarcodeSearchHeader();
        // Registered here and unregistered in onDestroy so the drawer never calls back into a
        // destroyed fragment.
        resultsPresenter.setOnResultAccumulationListener(this);
        if(mModesCommonListeners != null && mModesCommonListeners.getResultsView() != null)
        {
            mModesCommonListeners.getResultsView().registerResultsDrawerListener(this);
        }

        if(mModesCommonListeners != null && !mModesCommonListeners.isDisableAnimationChecked())
        {
            startAnimation();
        }

        // On first use, scanning is deferred until the onboarding dialog is accepted.
        boolean hasSeenOnboardingDialog = BarcodeSharedPreference.isProvisioned(getContext());

        // If provisioning happens for first time, don't initiate the experience with collapsed
        // results but do it to an onboarding dialog.
        if (!hasSeenOnboardingDialog)
        {
            showOnboardingDialog();
        }
    }

    @Override
    public void onDestroy()
    {
        if(mModesCommonListeners != null && mModesCommonListeners.getResultsView() != null)
        {
            mModesCommonListeners.getResultsView().unregisterResultsDrawerListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        if (mAlphaAnimator != null)
        {
            mAlphaAnimator.cancel();
            mAlphaAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Before onboarding is accepted scanning stays off; the dialog's positive button starts it
        // instead.
        if (BarcodeSharedPreference.isProvisioned(getContext()))
        {
            startBarcodeScanning();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stopping also sets the idle title; resetTitleAndTapToSearchUI sets the same text again.
        stopScanning();
        resetTitleAndTapToSearchUI();
    }

    @Override
    public void stopScanning()
    {
        super.stopScanning();
        mModeTitle.setText(BARCODE_TITLE);
    }

    private void showOnboardingDialog()
    {
        // A dialog already on screen is never replaced or stacked.
        if (mCurrentAlertDialog == null)
        {
            ModesDialogUtil modesDialogUtil = new ModesDialogUtil(getContext());
            modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                @Override
                public void positiveLogic() {
                    // Update the sharedpreferences since onboarding no longer need to be shown.
                    BarcodeSharedPreference.setProvisioned(getContext());
                    startScanning();
                }

                @Override
                public void negativeLogic() {
                    // do nothing
                }
            });
            mCurrentAlertDialog = modesDialogUtil.makeOnboardingDialog(getResources()
                    .getString(R.string.barcode_onboarding_message), 250, false);
            // The key listener is attached only when the dialog has a window.
            if (mCurrentAlertDialog.getWindow() != null)
            {
                mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(final DialogInterface dialog, final int keyCode,
                            final KeyEvent event)
                    {
                        boolean isConsumed = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            if (keyCode == KeyEvent.KEYCODE_BACK)
                            {
                                // Back while onboarding is showing leaves the whole activity
                                // instead of only closing the dialog.
                                getActivity().onBackPressed();
                                isConsumed = true;
                            }
                        }
                        return isConsumed;
                    }
                });
            }
        }
    }

    @Override
    public void startScanning()
    {
        super.startScanning();
        mModeTitle.setText(SEARCHING);
    }

    /**
     * Handles the event when the drawer has been touched by the user and the drawer is about to
     * expand.
     */
    @Override
    public void onDrawerTouched()
    {
        stopScanningOnDrawerTouched();
    }

    /**
     * Helper function to start barcode scanning.
     */
    private void startBarcodeScanning()
    {
        // Scanning is refused while the drawer is touched or results are shown, or when detached
        // from an activity.
        if (getActivity() != null && !isDrawerTouched() && !mIsResutsBeingDisplayed)
        {
            // Marked as initiated before layout completes, so a drawer collapse in between does
            // not start a second session.
            mSessionAlreadyInitiated.set(true);
            mModeTitle.setText(SEARCHING);
            initViewObserverTree();
        }
    }

    /**
     * Initialize the observer tree and then initiate the roaming.
     */
    private void initViewObserverTree()
    {
        final View view = getView();
        if (view != null)
        {
            // Each call adds a new one-shot listener; scanning begins on the next layout pass,
            // once views have their sizes.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        /**
                         * This event will be triggered once the view tree state is ready to start
                         * next step of processing
                         */
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout()
                        {
                            startScanning();

                            // Before API 16 only the deprecated removeGlobalOnLayoutListener
                            // exists.
                            if (Build.VERSION.SDK_INT < 16)
                            {
                                // Removing the listener makes it fire once; otherwise every later
                                // layout pass would restart scanning.
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            else
                            {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }
    }

    /**
     * This method handles the case when the drawer has been touched and intercepts the engine that
     * engine should not proceed to start barcode scanning after drawer has collapsed.
     */
    private void stopScanningOnDrawerTouched()
    {
        // Set the session initiated as false meaning the session is not initiated by default.
        mSessionAlreadyInitiated.set(false);

        /** Stop FSE */
        stopScanning();
    }

    /**
     * Fetch the Flow state engine provider for barcode mode.
     *
     * @return - the returned FlowStateEngineProvider
     */
    @Override
    protected FlowStateEngineProvider getFlowStateEngineProvider()
    {
        // A new provider is built on every call, with dotsView as initOverlayView left it.
        BarcodeFSEProvider barcodeFSEProvider =
                new BarcodeFSEProvider(getActivity(),
                        mModesCommonListeners.getConfigProvider(),
                        dotsView, this, mModesFeaturesProvider, mModesFSEDialogPresenter);

        return barcodeFSEProvider;
    }

    @Override
    protected void initOverlayView()
    {
        // getView() is non-null only after onCreateView has returned.
        dotsView = (InterestPointsOverlayView)getView().findViewById(R.id.dots_view);
    }


    @Override
    protected String getMetricSubPageType()
    {
        return "BarcodeScanner";
    }

    private void setUpBarcodeSearchHeader()
    {
        setUpBarcodeSearchTitle();
        setUpHelpButton();
        setUpCameraFlashUI();
    }

    @Override
    protected void setUpExitButton()
    {
        final ModesHeaderView modesHeaderView = mModesCommonListeners.getModesHeaderView();
        modesHeaderView.getExitImageView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity activity = getActivity();
                if (activity != null)
                {
                    // Time since onCreate; e.g. a close tapped 4500 ms after creation logs 4500.
                    long timeToClose = System.currentTimeMillis() - mExperienceStartTime;
                    BarcodeScannerMetrics.getInstance().
                            logBarcodeScannerTimeToCancel(timeToClose);
                    ModesMetricsWrapper.logCloseSelected();
                    activity.onBackPressed();
                }
            }
        });
    }


    private void setUpBarcodeSearchTitle()
    {
        //getting the title string for the Modes Fragment
        BARCODE_TITLE = getResources().getString(R.string.barcode_mode_title);
        SEARCHING = getResources().getString(
                com.amazon.vsearch.modes.R.string.camera_search_modes_searching);
        mModeTitle = (TextView)mModesCommonListeners.getModesHeaderView().getModeTitleView();
        mModeTitle.setText((BARCODE_TITLE));
    }

    private void setUpHelpButton()
    {
        final ImageView helpButton = (ImageView)mModesCommonListeners
                .getModesHeaderView().getHelpImageView();
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String helpParam = getContext().getResources().getString(
                        R.string.barcode_mode_help_param);
                mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPage(
                        getContext(),helpParam);
            }
        });
    }

    private void setUpCameraFlashUI()
    {
        // The flash button stays hidden on devices without flash.
        if (mCameraFlashPresenter.isFlashSupported())
        {
            CameraFlashButton camFlashBtn = (CameraFlashButton)mModesCommonListeners
                    .getModesHeaderView().getFlashImageView();
            camFlashBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the results from the mode are finalized and displayed to the user. This method is
     * invoked only when
     * the results are displayed and not for reactivity or intermediate results.
     */
    @Override
    public void onResultsFinal()
    {
        // Reset the title and tap to search ui.
        resetTitleAndTapToSearchUI();

        //Log barcode displayed event
        BarcodeScannerMetrics.getInstance().logBarcodeScannerResultDisplayed();

    }

    /**
     * Called as soon as results initiation is triggered.
     */
    @Override
    public void onResultsInitiated()
    {
        resetCameraFlashNotification();
    }

    private void resetTitleAndTapToSearchUI()
    {
        mModeTitle.setText((BARCODE_TITLE));
    }

    /**
     * Called when the drawer has collapsed.
     */
    @Override
    public void onDrawerCollapsed()
    {
        super.onDrawerCollapsed();
        // On collapse, scanning restarts only if no session or onboarding has begun since the
        // drawer was touched.
        initiatedSessionCheck();
    }

    /**
     * Helper function to check if session has been initiated.
     * This is used to check of the case when session has not been initiated or during onBoarding,
     * an existing session is already in progress.
     */
    private void initiatedSessionCheck()
    {
        // only initiate when the session has not already being initiated.
        if (!mSessionAlreadyInitiated.get())
        {
            // Scanning starts only when onboarding does not have to be shown first.
            if (!initOnboardingDialog())
            {
                startBarcodeScanning();
            }
        }
    }


    /**
     * Init onboarding for barcode if it is the first time for provisioning.
     * @return - provisioning is done for the first time.
     */
    private boolean initOnboardingDialog()
    {
        boolean isFirstTime = true;
        // Set this so barcode session will not be proceeded to open Onboarding dialog.
        mSessionAlreadyInitiated.set(true);
        boolean hasSeenOnboardingDialog = BarcodeSharedPreference
                .isProvisioned(getContext());

        if (!hasSeenOnboardingDialog)
        {
            showOnboardingDialog();
        }
        else
        {
            isFirstTime = false;
        }

        return isFirstTime;
    }

    /**
     * Init barcode not found dialog
     */

    public void barcodeNotFoundDialog()
    {
        ModesDialogUtil modesDialogUtil = new ModesDialogUtil(getContext());
        String onBoardingString = getResources().
                getString(R.string.snap_scan_could_not_find_a_product_that_matches_this_barcode);
        modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener()
        {
            @Override
            public void positiveLogic()
            {

            }

            @Override
            public void negativeLogic()
            {

            }
        });
        String useWebText = null;
        String btnText = getActivity().getResources().getString(R.string.flp_try_again);
        String btnText2 = getActivity().getResources().getString(R.string.flp_type_your_search);

        AlertDialog barcodeDialog = modesDialogUtil.makeOtherDialogs(
                useWebText, onBoardingString, btnText, btnText2,
                200, 300, true);
       // Back exits modes rather than only dismissing this dialog; both buttons leave scanning as
       // it is.
       barcodeDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
       {
           @Override
           public boolean onKey(final DialogInterface dialog, final int keyCode,
                   final KeyEvent event)
           {
               boolean isConsumed = false;
               if (event.getAction() == KeyEvent.ACTION_DOWN)
               {
                   if (keyCode == KeyEvent.KEYCODE_BACK)
                   {
                       // Exit modes completely.
                       BarcodeMode.this.getActivity().onBackPressed();
                       isConsumed = true;
                   }
               }
               return isConsumed;
           }
       });
    }

    private void startAnimation()
    {
        // Initialize the barcode animation
        ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat(mBarCode, "alpha", FIFTY_PERCENT_ALPHA, SEVENTY_FIVE_PERCENT_ALPHA,
                        END_ALPHA, SEVENTY_FIVE_PERCENT_ALPHA, FIFTY_PERCENT_ALPHA);

        alphaAnimator.setDuration(ANIM_DURATION);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.start();
        mAlphaAnimator = alphaAnimator;

    }

    @Override
    public boolean isEnabled(Context context)
    {
        // context must be an activity that also implements ModesCommonListeners, or the casts
        // throw. As a side effect this replaces mModesCommonListeners.
        Activity parentActivity = (Activity)context;
        mModesCommonListeners = (ModesCommonListeners) parentActivity;
        return mModesCommonListeners.getFeaturesProvider().isBarcodeModeEnabled();
    }

    @Override
    public void showPublicAuthCodeModeDialog(String message)
    {
        ModesDialogUtil modesDialogUtil = new ModesDialogUtil(getContext());
        modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener()
        {
            @Override
            public void positiveLogic()
            {
                startScanning();
            }

            @Override
            public void negativeLogic()
            {
                // Do nothing
            }
        });

        // This dialog is not stored in mCurrentAlertDialog, so showOnboardingDialog's guard does
        // not see it. Its positive button restarts scanning.
        modesDialogUtil.makeOtherDialogs(null,
                message,
                null,
                getActivity().getResources().getString(
                        R.string.camera_search_modes_onboarding_alert_got_it),
                AUTH_DIALOG_POS_Y, AUTH_DIALOG_MIN_HEIGHT, true);
    }

    @Override
    public void onResultsDrawerClosed()
    {
        mIsResutsBeingDisplayed = false;
        // startBarcodeScanning still declines if the drawer is being touched.
        startBarcodeScanning();
    }

    @Override
    public void onResultsDrawerOpened()
    {
        // Blocks startBarcodeScanning until the drawer closes again.
        mIsResutsBeingDisplayed = true;
    }

    @Override
    public void onFLPClosed()
    {
        // sets this because when flp closed and drawer remains collapsed, roaming should again be
        // started.
        mSessionAlreadyInitiated.set(true);
        //Change the title back to Searching
        mModeTitle.setText(SEARCHING);
        startScanning();
        //Log barcode failure metrics after user cancels the flp dialog
        BarcodeScannerMetrics.getInstance().
                logBarcodeScannerFailureBackToCameraSelected();
    }

    @Override
    public void onUrlValidationFailed()
    {
    }

    @Override
    public void onZoomBegin()
    {
        // During a pinch, results are not handled and the failure timer is stopped, then both
        // resume in onZoomEnd.
        disableResultsHandling();
        if(timerBasedFailurePresenter != null)
        {
            timerBasedFailurePresenter.stopTimer();
        }

        ModesMetricsWrapper.logPinchAndZoom();
    }

    @Override
    public void onZoomEnd()
    {
        enableResultsHandling();
        if(timerBasedFailurePresenter != null)
        {
            timerBasedFailurePresenter.startTimer();
        }
    }

    /**
     * If the barcode ROI feature is enabled this method sets the rectangle window that
     * FSE will use to lock barcodes that the user focuses on for scanning and results.
     * @param screenWidth the screenwidth
     * @param screenHeight the screen height
     */
    @Override
    public void onFragmentViewRendered(int screenWidth, int screenHeight)
    {
        if(mModesCommonListeners.getFeaturesProvider().isBarcodeROIEnabled())
        {
            // The band spans the full width and the middle quarter of the height; e.g. height 1920
            // gives half 960, margin 240, top 720, bottom 1200.
            int halfScreenHeight = screenHeight / 2;
            int topBottomRectMargins = halfScreenHeight / 4;
            scanningROI = new Rect(0, halfScreenHeight - topBottomRectMargins,
                    screenWidth, halfScreenHeight + topBottomRectMargins);
        }
    }

    @Override
    public Rect getFSEScanningWindow()
    {
        // Null when the ROI feature is disabled or before the view has been rendered.
        return scanningROI;
    }
}
