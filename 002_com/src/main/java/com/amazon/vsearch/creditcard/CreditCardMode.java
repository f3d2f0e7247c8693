/*
 * Runs a camera-based payment card scanning screen and returns the scanned number and expiry date
 * to the hosting activity as its result. onStart reads feature and user flags, then wires up the
 * header, buttons and metrics; onResume or a drawer collapse either shows a one-time onboarding
 * dialog or starts scanning. Reader callbacks draw detected edges and record alignment. On
 * recognition the screen freezes on a snapshot and slides up an editable preview, and Continue
 * finishes with RESULT_OK. A 25-second timeout opens a failure dialog, and back, "enter manually"
 * or a camera error finish with RESULT_CANCELED. One Handler owns every pending timer and UI post,
 * and mDialogShown, mCreditCardPreviewDisplayed, mForegroundExit and mCancelExit decide which
 * branch each event takes and which cancel metric onDestroy records.
 */
package com.amazon.vsearch.creditcard;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.FenbeRixFragment;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.FenbeRixFragmentHolder;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.util.CreditCardConstants;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.util.CreditCardSharedPreferenceUtil;
import com.amazon.vsearch.creditcard.helpers.BottomSheetAnimator;
import com.amazon.vsearch.creditcard.metrics.CreditCardMetrics;
import com.amazon.vsearch.creditcard.metrics.CreditCardMetricsHelper;
import com.amazon.vsearch.creditcard.metrics.CreditCardRedesignedMetrics;
import com.amazon.vsearch.creditcard.utils.CreditCardNumberTextWatcher;
import com.amazon.vsearch.creditcard.utils.CreditCardUtils;
import com.amazon.vsearch.creditcard.utils.DateSpinnerWatcher;
import com.amazon.vsearch.creditcard.view.CreditCardScanOverlayView;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.modes.util.fragmentsutils.OnBackPressed;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Class that controls the credit card reader functionality
 */
public class CreditCardMode extends FenbeRixFragment implements FenbeRixFragmentHolder, OnBackPressed {
    private static final String TAG = CreditCardMode.class.getSimpleName();

    /**
     * Intent extra set on the cancelled result when the camera cannot be opened
     */
    public static final String CANNOT_OPEN_CAMERA = "CANNOT_OPEN_CAMERA";

    /**
     * Instantiates the class and returns the object
     * @return The instantiated CreditCardMode object
     */
    public static BaseModesFragment getInstance() {
        // Each call builds a fresh instance with default field values; the static flags below are
        // shared across instances and are only refreshed when onStart runs.
        return new CreditCardMode();
    }

    @Override
    protected FenbeRixFragmentHolder getFenbeRixFragmentHolder() {
        // The fragment serves as its own holder, so the reader callbacks further down (edges,
        // recognition, errors) are delivered to this same object.
        return this;
    }

    //Slide the preview overlay in and out over a longer duration
    private static int SLIDE_UP_DURATION = 700;
    /**
     * Milliseconds for the preview sheet's translationY slide from its own height to zero.
     */
    private static int FADE_IN_DURATION = 1000;

    //This value tracks if the UI was setup for a non mode
    private static boolean mIsNonMode = false;

    //This value tracks if the user is an existing user or a new user
    private static boolean mIsNewUser = false;

    //This specifies if the feature for entering credit card details
    // manually is enabled or not
    private static boolean mIsEnterManuallyEnabled = false;

    //Time to scan before the failure dialog is shown
    private static final long TIME_FOR_UNSUCCESSFUL_SCAN = 25000L;

    //Time frame in which a previous alignment still counts as recent
    private static final long ALIGN_MS = 2000L;

    //Delay between a successful scan and showing the preview
    private static final long SUCCESS_MS = 1000L;

    //Vibration duration on a successful scan
    private static final long VIBRATE_MS = 250L;

    //Used to round card scan bitmap corners
    private static final float ROUNDED_EDGE_RADIUS = 0.06f;

    //Prefix of the success metric recorded per CPU architecture
    private static final String CREDIT_CARD_SUCCESS_BY_CPU_ARCH_PREFIX = "CreditCard.Success.CPUArch.";

    //Number of edges of a fully aligned card
    private static final int CARD_EDGES = 4;

    //Number of digits of a 15 digit card number
    private static final int FIFTEEN_DIGIT_CARD_NUMBER = 15;

    //Input length allowed for a formatted 15 digit card number
    private static final int SEVENTEEN_DIGITS = 17;

    /**
     * Handler for scan timers and UI updates
     */
    private Handler mHandler;

    /**
     * Vibrates on a successful scan
     */
    private Vibrator mVibrator;

    // Flash on/off status
    private boolean mFlashOn = false;

    // Activity, which owns this class
    private FragmentActivity mActivity;

    // Valid credit card result
    private CreditCardResult mCreditCardResult = null;

    // Adds credit card edit functionality from key board
    private CreditCardNumberTextWatcher mCreditCardNumberTextWatcher;

    //Manages credit card preview sheet animation
    private BottomSheetAnimator mPreviewBottomSheetAnimator;

    //Preview credit card bottom sheet
    private View mCreditCardPreviewView;

    //Preview credit card bottom sheet animator
    private ObjectAnimator mSlideUpObjectAnimator;

    //Root view of the scan screen
    private View mView;

    //Flag that specifies if credit card preview dialog is displayed
    private AtomicBoolean mCreditCardPreviewDisplayed = new AtomicBoolean(false);

    //To track whether the shutter was aligned
    private boolean mAligned;

    //To track whether there were promising edges
    private boolean mPromising;

    // Timestamp of when the credit card experience was started
    private long mExperienceStartTime;

    // If true, the exit happened in the foreground
    private boolean mForegroundExit;

    // If true, Cancel metric would be invoked
    private boolean mCancelExit;

    //Milliseconds to scan before timing out
    private long mTimeToScan;

    //Scan overlay view object
    private CreditCardScanOverlayView mCreditCardScanOverlayView;

    //Option to enter the card details manually
    private TextView mPreferToTypeOption;

    //Open overlay screen on help icon click
    private ImageView mHelpIcon;

    //Track if scan has aligned in last two seconds
    private long mTimeOfLastAlign;

    //Flag to check if the session was initiated
    private AtomicBoolean mSessionAlreadyInitiated = new AtomicBoolean(false);

    // Set while a scan result or the scan failure dialog is being shown
    private boolean mDialogShown;

    // Credit card scan failure modal dialog
    private Runnable mScanTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // All three checks must pass: a result already being shown, or a user still on the
            // onboarding dialog, suppresses the failure dialog even after the full timeout.
            if(mCreditCardScanOverlayView.isScanningTimerRunning() && !mDialogShown && !mIsNewUser) {
                showUnreadableDialog();
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in mView; later lookups of scan-screen views go through it,
        // while the preview sheet views are looked up on the activity.
        mView = inflater.inflate(R.layout.a9vs_credit_card_scan, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; a different host throws
        // ClassCastException here.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstance) {
        // Built before the superclass call so the overlay exists before any reader callback or
        // getCameraOverlayViews dereferences it.
        mCreditCardScanOverlayView = new CreditCardScanOverlayView(mActivity, this);
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onDrawerCollapsed() {
        super.onDrawerCollapsed();
        // Restarts the session only when it has been stopped, for example after onDrawerTouched,
        // so repeated collapses do not re-show onboarding or restart the timer.
        if(!mSessionAlreadyInitiated.get()) {
            initOnboardingDialogOrStartScanning();
        }
    }

    /**
     * Called from onStart after setUpMetricsElements; it creates the Handler and vibrator, resets
     * the alignment flags, records the session start and binds all header and preview listeners.
     */
    private void setUpUIElements() {
        final int orientation = A9CameraActivityUtils.getCurrentScreenOrientation(mActivity);
        initActivityScreen(orientation);
        if (mView != null) {
            CreditCardUtils.setResources(getResources());
            // A new Handler each onStart, bound to the thread that runs onStart, which is the main
            // thread for fragment lifecycle calls.
            mHandler = new Handler();
            mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            mTimeToScan = TIME_FOR_UNSUCCESSFUL_SCAN;
            mAligned = false;
            mPromising = false;
            mMetricsRecorder.recordSession();
            mMetricsRecorder.recordSessionClickStream();
            // The preview sheet is looked up on the activity, not on mView, so it must be present
            // in the activity's layout.
            mCreditCardPreviewView = mActivity.findViewById(R.id.credit_card_preview_layout);
            setupModeHeaderCommonElements();
            setOnClickListeners();
            CreditCardRedesignedMetrics.getInstance().logSessionStartTimeStamp();
        } else {
            // With no root view, none of the Handler, vibrator or listeners are set up, and the
            // later paths that use mHandler cannot run safely.
            Log.d(TAG, "getView() is null !");
        }
    }

    /**
     * This function lock the activity in specific orientation
     * @param orientation should be either Activity.SCREEN_ORIENTATION_PORTRAIT or Activity.SCREEN_ORIENTATION_LANDSCAPE
     */
    private void initActivityScreen(int orientation) {
        A9CameraActivityUtils.initActivityOrientationLock(mActivity, orientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Reset system timeout so that conserve battery dialog isn't triggered on mode's startScanning().
        mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
        // Pan mode keeps the focused card number field visible above the soft keyboard in the
        // preview sheet.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (!mIsNonMode && !mSessionAlreadyInitiated.get()) {
            initOnboardingDialogOrStartScanning();
        } else {
            initOnboardingDialogOrStartScanning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every pending Handler callback and stops the reader, so no timeout or delayed
        // preview fires while the fragment is in the background.
        stopScanningOnDrawerTouched();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flags must be read before setUpUIElements, because setOnClickListeners decides from
        // mIsEnterManuallyEnabled whether to wire the "prefer to type" option.
        setUpMetricsElements();
        setUpUIElements();
    }

    private void setUpMetricsElements() {
        mIsNonMode = mModesCommonListeners.getDeepLinkingListener().isNonMode();
        // A user counts as new only if the onboarding dialog was never confirmed and the
        // onboarding feature is enabled; positiveLogic later clears the flag.
        mIsNewUser = !CreditCardSharedPreferenceUtil.getInstance().isOnBoardingDialogShownAlready(getContext())
                && mModesCommonListeners.getFeaturesProvider().isCreditCardShowOnboardingEnabled();
        mIsEnterManuallyEnabled = mModesCommonListeners.getFeaturesProvider().isCreditCardV0EnterManuallyEnabled();
        mExperienceStartTime = System.currentTimeMillis();
    }

    private void setupModeHeaderCommonElements() {
        // Shows the mode title, the flash icon when supported, the help icon and the exit button,
        // and binds their handlers.
        setupModesHeader();
        setupFlashIcon();
        setupHelpIcon();
        setupExitButton();
    }

    private void setupModesHeader() {
        final TextView creditCardModeHeaderText = (TextView) mModesCommonListeners.getModesHeaderView().getModeTitleView();
        creditCardModeHeaderText.setVisibility(View.VISIBLE);
        creditCardModeHeaderText.setText(getResources()
                .getString(R.string.credit_card_2018v0_title));
    }

    private void setupFlashIcon() {
        if (mCameraFlashPresenter.isFlashSupported()) {
            setUpCameraFlashUI();
            // The header flash icon is shown only when the flash presenter reports flash support;
            // otherwise it keeps its current visibility.
            mModesCommonListeners.getModesHeaderView().getFlashImageView().setVisibility(View.VISIBLE);
        }
    }

    private void setupHelpIcon() {
        mHelpIcon = (ImageView) mModesCommonListeners.getModesHeaderView().getHelpImageView();
        mHelpIcon.setVisibility(View.VISIBLE);
        onHelpLinkClicked();
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void setupExitButton() {
        final ModesHeaderView modesHeaderView = mModesCommonListeners.getModesHeaderView();
        modesHeaderView.getExitImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // A detached fragment has no activity, so the click is ignored then.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Method to display the Credit Card help modal page
     */
    public void onHelpLinkClicked() {
        // Binds the header help icon, which setupHelpIcon has already fetched into mHelpIcon;
        // calling this before setupHelpIcon would dereference a null field.
        mHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditCardMetrics.getInstance().logCreditCardSessionHelp();
                mMetricsRecorder.recordHelp();
                final String helpParamValue = getResources().getString(R.string.credit_card_mode_help_param);
                // Deep-link (non-mode) sessions use a separate help page entry point, and both
                // receive the same help parameter string.
                if(mIsNonMode) {
                    mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPageForDeepLinks(mActivity
                            , helpParamValue);
                } else {
                    mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPage(mActivity,
                            helpParamValue);
                }
            }
        });
    }

    private void setUpCameraFlashUI() {
        // mCameraFlashButton comes from the superclass and may be null, in which case only the
        // header flash icon is shown.
        if (mCameraFlashButton != null) {
            mCameraFlashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the session started before branching, so a second resume or collapse while the
     * onboarding dialog is open does not run this again.
     */
    private void initOnboardingDialogOrStartScanning() {
        mSessionAlreadyInitiated.set(true);
        if (!CreditCardSharedPreferenceUtil.getInstance().isOnBoardingDialogShownAlready(getActivity())
                && mModesCommonListeners.getFeaturesProvider().isCreditCardShowOnboardingEnabled()) {
            // Avoids stacking a second onboarding dialog over one that is already showing.
            if (mCurrentAlertDialog == null || !mCurrentAlertDialog.isShowing()) {
                mForegroundExit = false;
                // Leaving during onboarding counts as a cancel; onDestroy checks mForegroundExit
                // to decide between foreground and background.
                mCancelExit = true;
                // Frames start flowing while the onboarding dialog is up, but the timeout cannot
                // fire a failure dialog because mIsNewUser is still true.
                registerCameraFramesListener();
                mCreditCardScanOverlayView.resetOverlay();
                shouldShowIPreferToType(mIsEnterManuallyEnabled);
                mView.findViewById(R.id.onboarding_background).setVisibility(View.VISIBLE);
                mCreditCardScanOverlayView.setOnboardingImage();
                final ModesDialogUtil modesDialogUtil = new ModesDialogUtil(getContext());
                modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                    @Override
                    public void positiveLogic() {
                        // Time spent on the onboarding dialog, measured from mExperienceStartTime
                        // set in onStart.
                        final long timeToContinue = System.currentTimeMillis() - mExperienceStartTime;
                        // Saving the flag first means a later session skips straight to
                        // startScanOnDrawerCollapsed.
                        CreditCardSharedPreferenceUtil.getInstance().setOnBoardingDialogShown(getActivity());
                        // Clearing the flag lets the scan timeout show the failure dialog from now
                        // on.
                        mIsNewUser = false;
                        mView.findViewById(R.id.onboarding_background).setVisibility(View.GONE);
                        mCreditCardScanOverlayView.resetOverlay();
                        shouldShowIPreferToType(mIsEnterManuallyEnabled);
                        mCreditCardScanOverlayView.removeOnboardingImage();
                        startScanWithCheckForFramesRegistration();
                    }

                    @Override
                    public void negativeLogic() {

                    }
                });
                // The dialog is positioned and sized from CreditCardConstants and then stretched
                // to full width below.
                mCurrentAlertDialog = modesDialogUtil.makeOnboardingDialog(getResources()
                        .getString(R.string.credit_card_2018v0_scanner_onboarding), CreditCardConstants.DIALOG_POS_Y, true);
                if (mCurrentAlertDialog.getWindow() != null) {
                    mCurrentAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Back on the dialog goes to the activity's back handling, which reaches
                    // onBackPressed and finishes with a cancelled result when no scan dialog is
                    // flagged.
                    mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            boolean ret = false;
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    getActivity().onBackPressed();
                                    ret = true;
                                }
                            }
                            return ret;
                        }
                    });
                }
            }
        }else{
            // Returning users, or sessions with onboarding disabled, go straight to scanning or
            // restore the preview or error state.
            startScanOnDrawerCollapsed();
        }
    }

    @Override
    public void onDrawerTouched() {
        stopScanningOnDrawerTouched();
    }

    private void startScanOnDrawerCollapsed() {
        // Any path through here counts as a started session and, until a result is produced, as a
        // cancel exit.
        mSessionAlreadyInitiated.set(true);
        mForegroundExit = false;
        mCancelExit = true;
        // If the preview sheet was showing, the frozen preview is restored instead of restarting
        // the reader.
        if (mCreditCardPreviewDisplayed.get()) {
            mCreditCardScanOverlayView.cancelAnimations();
            pauseScanningWithoutResetting();
            setViewsForPreviewMode(mCreditCardResult);
        } else {
            // After a timeout or a recognized card left mDialogShown set, resetErrorDisplay clears
            // the error overlay, dismisses the dialog and restarts scanning.
            if (mDialogShown) {
                resetErrorDisplay();
            } else {
                mCreditCardScanOverlayView.resetOverlay();
                shouldShowIPreferToType(mIsEnterManuallyEnabled);
                startScanning();
            }
        }
    }

    private void shouldShowIPreferToType(final boolean visibilityValue) {
        if(mIsEnterManuallyEnabled){
            mPreferToTypeOption.setVisibility(View.INVISIBLE);
        }else{
            mPreferToTypeOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by onPause and onDrawerTouched: clears the session flag so the next collapse or
     * resume restarts scanning.
     */
    private void stopScanningOnDrawerTouched() {
        mSessionAlreadyInitiated.set(false);
        // The time-to-cancel metric is logged only while the session would count as a cancel, not
        // after Continue, enter manually or a camera error.
        if (mCancelExit) {
            CreditCardRedesignedMetrics.getInstance().logCreditCardTimeToCancel(System.currentTimeMillis());
        }
        // Passing null removes every pending runnable and message, including the scan timeout and
        // the delayed preview display.
        mHandler.removeCallbacksAndMessages(null);
        stopScanning();
    }

    /**
     * Credit card non-mode experience.
     * @return a boolean flag indicating whether the CC was called from a non-mode context.
     */
    public static boolean isNonMode() {
        return mIsNonMode;
    }

    /**
     * New user experience.
     * @return a boolean flag indicating whether the CC scanned experience is from a new user.
     */
    public static boolean isNewUser() {
        return mIsNewUser;
    }

    /**
     * Credit card screen's drawer expanded state.
     * @return a boolean flag indicating whether the drawer is expanded.
     */
    public boolean isDrawerExpanded() {
        // A non-mode session has no drawer, so it never reports an expanded drawer.
        return !mIsNonMode && mModesCommonListeners.isDrawerExpanded();
    }


    @Override
    public void onDestroy() {
        // Exactly one cancel metric is recorded when the session ends without a result: foreground
        // if the user left the screen, background otherwise.
        if (mCancelExit) {
            if (mForegroundExit) {
                mMetricsRecorder.recordCancel();
            } else {
                mMetricsRecorder.recordCancelOnBackground();
            }
        }
        mMetricsRecorder.recordMetric();
        //Reset ui changes and clear handler
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Three cases: a flagged result or timeout rescans, a plain scan screen finishes
        // cancelled, and an open preview sheet returns to scanning.
        if (!mCreditCardPreviewDisplayed.get()) {
            // The timeout modal or a recognized card was pending, so back returns to live scanning
            // instead of leaving the screen.
            if (mDialogShown) {
                resetErrorDisplay();
                mForegroundExit = false;
                mCancelExit = true;
                resumeCamera();
                resumeScanning();
            } else {
                // A user-initiated exit; together with mCancelExit still true, onDestroy records a
                // foreground cancel.
                mForegroundExit = true;
                CreditCardMetrics.getInstance().logCreditCardSessionCancelled();
                CreditCardRedesignedMetrics.getInstance().logCreditCardTimeToCancel(System.currentTimeMillis());
                mActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                mActivity.finish();
            }
        } else {
            // Back from the preview sheet: hide the sheet, restore the header and scan border,
            // unfreeze the camera and rescan with a fresh alignment state.
            mForegroundExit = false;
            mCancelExit = true;
            mAligned = false;
            CreditCardMetrics.getInstance().logCreditCardRescanFromPreview();
            mCreditCardPreviewDisplayed.set(false);
            mCreditCardPreviewView.setVisibility(View.GONE);
            // Cancels a slide-up still in flight so it cannot move the now hidden sheet.
            stopPreviewSheetAnimation();
            mCreditCardScanOverlayView.resetOverlay();
            shouldShowIPreferToType(mIsEnterManuallyEnabled);
            setHeaderViewVisibility(View.VISIBLE);
            mView.findViewById(R.id.cc_scan_border_layout).setVisibility(View.VISIBLE);
            // Removes the delayed preview runnable or any timeout left from the previous attempt
            // before scanning resumes.
            mHandler.removeCallbacksAndMessages(null);
            resumeCamera();
            setRescan();
        }

    }

    private void stopPreviewSheetAnimation() {
        if (mSlideUpObjectAnimator != null) {
            mSlideUpObjectAnimator.cancel();
        }
    }

    @Override
    public List<View> getCameraOverlayViews() {
        // Hands the single scan overlay to the camera layer; it is the view created in
        // onActivityCreated.
        List<View> overlayViews = new ArrayList<View>();
        overlayViews.add(mCreditCardScanOverlayView);
        return overlayViews;
    }

    @Override
    public void onCreditCardRecognized(final CreditCardResult result) {
        // Set first so the timeout runnable, if it still runs, will not also open the failure
        // dialog.
        mDialogShown = true;
        mHandler.removeCallbacksAndMessages(null);
        // A repeat recognition while the preview is already open is ignored apart from the flag
        // and the callback clearing above.
        if (!mCreditCardPreviewDisplayed.get()) {
            CreditCardMetrics.getInstance().logCreditCardScanSuccessful();
            if (mModesCommonListeners.getFeaturesProvider().isCreditCard15DigitAMEXDetectionEnabled()) {
                CreditCardMetrics.getInstance().logCreditCardScanSuccessfulT1();
            }
            // Compared against the raw digits; the formatted text used later contains spaces.
            if (result.getCardNumber().length() == FIFTEEN_DIGIT_CARD_NUMBER) {
                CreditCardMetrics.getInstance().logCreditCardScanSuccessful15();
            }
            // Card class counts follow the result: embossed, then non-embossed, and anything else
            // logs as unknown.
            if (result.isEmbossedCreditCard()) {
                CreditCardMetrics.getInstance().logCreditCardScanSuccessfulCardClassEmbossed();
            } else if (result.isNonEmbossedCreditCard()) {
                CreditCardMetrics.getInstance().logCreditCardScanSuccessfulCardClassNonEmbossed();
            } else {
                CreditCardMetrics.getInstance().logCreditCardScanSuccessfulCardClassUnknown();
            }

            final String resultSuccessValue = CreditCardMetricsHelper.getSuccessType(result).getEvent();
            mMetricsRecorder.recordSuccess(resultSuccessValue);

            final boolean isSuccess = CreditCardMetricsHelper.getClickStreamSuccess(result);
            mMetricsRecorder.recordSuccessClickStream(isSuccess);
            mMetricsRecorder.recordCpuArchitectureMetrics(CREDIT_CARD_SUCCESS_BY_CPU_ARCH_PREFIX);
            // UI work is posted to the Handler's thread because this callback comes from the
            // reader, not necessarily from the UI thread.
            mHandler.post(new Runnable () {
                @Override
                public void run() {
                    mCreditCardScanOverlayView.cancelAnimations();
                    // Captures a still frame; when the image is written, its path is loaded into
                    // the scan border view so the screen appears frozen on the card.
                    mCameraFragment.takePicture(new FileUtils.WriteImageTask.WriteImageTaskListener() {
                        @Override
                        public void onImageWritten(final String imageFilePath) {
                            freezeCameraAndDisplayOverlay(imageFilePath);
                        }
                    }, false , null);
                    // Stored here, before the delayed preview runs, because setKeyBoardEditHandler
                    // and the Continue button read mCreditCardResult.
                    mCreditCardResult = result;
                    mCreditCardScanOverlayView.showSuccess();
                    setOverlayValues(result);
                    mView.findViewById(R.id.cc_scan_ghost).setVisibility(View.VISIBLE);
                }
            });

            mVibrator.vibrate(VIBRATE_MS);
            // After SUCCESS_MS (1000 ms) the reader is paused and the camera frozen, then the
            // preview sheet slides up; the session now counts as a foreground non-cancel exit
            // unless back reverts it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mForegroundExit = true;
                    mCancelExit = false;
                    pauseScanningWithoutResetting();
                    displayCreditCardPreview(result);
                }
            }, SUCCESS_MS);
        }
    }


    // Lets the User know that they are Unable to detect a valid credit card.
    private void showUnreadableDialog() {
        // Called only from the timeout runnable, after its checks have passed; records the timeout
        // metric and blocks further timeout dialogs.
        mMetricsRecorder.recordTimeout();
        mDialogShown = true;
        CreditCardMetrics.getInstance().logCreditCardScanFailed();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Pauses the reader and resets the overlay before the snapshot, so the failure
                // modal sits over a frozen, cleared frame.
                pauseScanning();
                torchOff();
                setSecureTextVisibility(View.GONE);
                mCameraFragment.takePicture(
                        new FileUtils.WriteImageTask.WriteImageTaskListener() {
                            // The modal is created only after the snapshot is written, so it
                            // appears over the frozen image rather than the live feed.
                            public void onImageWritten(final String imageFilePath) {
                                freezeCameraAndDisplayOverlay(imageFilePath);
                                mView.requestLayout();
                                showUnreadableTimeoutModalDialog();
                            }
                        }, false, null);
            }
        });

    }

    private void showUnreadableTimeoutModalDialog() {
        // A finishing activity cannot host a new dialog, so the modal is skipped in that case.
        if(!mActivity.isFinishing()) {
            final ModesDialogUtil modesDialogUtil = new ModesDialogUtil(mActivity);
            modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                @Override
                public void positiveLogic() {
                    CreditCardMetrics.getInstance().logCreditCardRescanFromFailure();
                    resetErrorDisplay();
                    mCurrentAlertDialog.cancel();
                    setSecureTextVisibility(View.VISIBLE);
                    resumeCamera();
                    setRescan();
                    startScanTimeoutTimer();
                }

                @Override
                public void negativeLogic() {
                    mForegroundExit = true;
                    mCancelExit = false;
                    mMetricsRecorder.recordTimeoutCancel();
                    CreditCardMetrics.getInstance().logCreditCardEnterManually();
                    mCurrentAlertDialog.dismiss();
                    // Finishing is posted so the dismiss above completes before the activity
                    // finishes.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CreditCardMetrics.getInstance().logCreditCardSessionCancelled();
                            CreditCardRedesignedMetrics.getInstance().logCreditCardTimeToCancel(System.currentTimeMillis());
                            mActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                            mActivity.finish();
                        }
                    });
                }
            });

            // Two trailing newlines add space below the failure text inside the dialog.
            final String timeOutDialog = String.format("%s\n\n", mActivity.getResources().getString(R.string.credit_card_2018v0_failure_message));

            // Button labels are upper-cased from the "enter manually" and "rescan" strings; the
            // dialog is not cancellable, so only its buttons or the back key below close it.
            mCurrentAlertDialog = modesDialogUtil.makeOtherDialogs(null, timeOutDialog,
                    mActivity.getResources().getString(R.string.credit_card_2018v0_enter_manually).toUpperCase(),
                    mActivity.getResources().getString(R.string.credit_card_title_rescan).toUpperCase(), CreditCardConstants.DIALOG_POS_Y, CreditCardConstants.DIALOG_MIN_HEIGHT, false);


            if (mCurrentAlertDialog.getWindow() != null) {
                // Back on the modal runs the activity's back handling; since mDialogShown is true,
                // onBackPressed resets the error display and resumes scanning.
                mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        boolean ret = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                mActivity.onBackPressed();
                                ret = true;
                            }
                        }
                        return ret;
                    }
                });
            }
        }
    }

    // Show the card image with overlay without the real-time updates.
    private void freezeCameraAndDisplayOverlay(final String imagePathFile) {
        // The scan border image view doubles as the frozen frame; it stays visible until
        // startScanOnDrawerCollapsed or back hides its layout.
        final ImageView cardImageView = (ImageView) mView.findViewById(R.id.cc_scan_border);
        // Posting to the view makes the Picasso load run on the UI thread, whatever thread
        // delivered the written image path.
        cardImageView.post(new Runnable() {
            @Override
            public void run() {
                cardImageView.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(imagePathFile).fit().into(cardImageView);
            }
        });
    }

    // Set mode to scan
    private void setRescan() {
        // Logs the rescan time, then resumeScanning clears mDialogShown and restarts the timeout
        // timer.
        CreditCardRedesignedMetrics.getInstance().logCreditCardTimeToRescan(System.currentTimeMillis());
        mMetricsRecorder.recordRescan();
        resumeScanning();
    }

    private void pauseScanning() {
        // Stops the reader and torch and resets the overlay, hiding the "prefer to type" option
        // while a dialog is up.
        pauseFenbeRix();
        torchOff();
        mCreditCardScanOverlayView.resetOverlay();
        mPreferToTypeOption.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears mDialogShown so a later timeout can show the failure dialog again, and starts a fresh
     * 25 s countdown.
     */
    private void resumeScanning() {
        resumeFenbeRix();
        if (mFlashOn) {
            torchOn();
        }
        mDialogShown = false;
        startScanTimeoutTimer();
    }

    private void clearScanTimeoutTimer() {
        mHandler.removeCallbacks(mScanTimeOutRunnable);
    }

    private void startScanTimeoutTimer() {
        // Clearing first keeps at most one pending timeout; each call moves the deadline, for
        // example calls at 0 ms and 10000 ms leave one check at 35000 ms.
        clearScanTimeoutTimer();
        mHandler.postDelayed(mScanTimeOutRunnable, mTimeToScan);
    }

    private void resumeCamera() {
        unFreezeCamera();
    }

    private void pauseScanningWithoutResetting() {
        // Unlike pauseScanning, the overlay is not reset, so the success state stays on screen
        // under the preview sheet.
        pauseFenbeRix();
        freezeCamera();
        torchOff();
    }

    // Tells us if there's an alignment in ALIGN_MS
    private boolean wasAlignedRecently() {
        // Example: four edges at 10000 ms make an update at 11500 ms recent (1500 ≤ 2000) and skip
        // drawing it, while one at 12100 ms is drawn.
        return ((System.currentTimeMillis() - mTimeOfLastAlign) <= ALIGN_MS);
    }

    // Tells us if square is aligned
    public boolean wasAligned() {
        // Reports whether a stabilized alignment was seen since the last reset; resetErrorDisplay
        // and back from the preview set it back to false.
        return mAligned;
    }

    private void onCreditCardError() {
        // Cleared so onDestroy records no cancel metric for a camera failure.
        mCancelExit = false;
        if (mMetricsRecorder != null) {
            mMetricsRecorder.recordCameraError();

        }
        // The caller can tell a camera failure from a user cancel by the CANNOT_OPEN_CAMERA extra
        // set to true.
        mActivity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra(CANNOT_OPEN_CAMERA, true));
        mActivity.finish();
    }


    @Override
    public void onCreditCardCameraError(CameraErrorReason error, String message) {
        // Camera errors and reader initialization errors end the same way; the reason and message
        // are not passed on.
        onCreditCardError();
    }

    @Override
    public void onFenbeRixInitError(String message) {
        onCreditCardError();
    }

    @Override
    public void onCreditCardGoodEdgesDetected(final List<Pair<PointF, PointF>> edges) {
        // Edges are drawn only when no full alignment happened in the last ALIGN_MS, so a recent
        // four-edge frame is not overwritten by partial ones.
        if (!wasAlignedRecently()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Once the success state is shown, later edge updates no longer redraw it.
                    if (!mCreditCardScanOverlayView.isSuccess()) {
                        mCreditCardScanOverlayView.setEdges(edges);
                    }
                }
            });
        }
        if (edges.size() == CARD_EDGES) {
            mTimeOfLastAlign = System.currentTimeMillis();
        }
    }

    @Override
    public void initCreditCardDetectionRegion(final List<PointF> bounds) {
        // Skipped while the preview is open so the frozen screen is not redrawn and no timeout
        // starts under it.
        if (!mCreditCardPreviewDisplayed.get()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCreditCardScanOverlayView.setBounds(bounds);
                }
            });
            // Each new detection region restarts the 25 s countdown from zero.
            startScanTimeoutTimer();
        }
    }

    @Override
    public void onCreditCardRecognitionStablized() {
        // Records the align metric once per scan attempt; the flag is reset on rescan or error
        // reset, so a new attempt can record it again.
        if (!mAligned) {
            mMetricsRecorder.recordAlign();
            mAligned = true;
            CreditCardMetrics.getInstance().logCreditCardAligned();
        }
    }

    @Override
    public void onCreditCardIsPromising() {
        if (!mPromising) {
            mPromising = true;
            mMetricsRecorder.recordPromising();
        }
    }

    @Override
    public void onCreditCardBlackScreenDetected() {
        // No-Op
    }

    @Override
    public void onCreditCardLowLightDetected() {
        // No-Op
    }

    @Override
    public boolean isCreditCardImageUploadEnabled() {
        // Always reports upload as enabled to the reader.
        return true;
    }

    /**
     * Populate credit card preview overlay
     *
     * @param creditCardResult Card result from SDK
     */
    private void setOverlayValues(final CreditCardResult creditCardResult) {
        final TextView cardNumberOverlay = (TextView) mView.findViewById(R.id.cc_overlay_card_number);
        final TextView cardExpirationDateOverlay = (TextView) mView.findViewById(R.id.cc_overlay_card_expiration_date);
        // Shows the formatted number, with spaces between groups, in the success overlay over the
        // frozen frame.
        cardNumberOverlay.setText(creditCardResult.getFormattedCardNumber());
        final String cardExpirationDate = creditCardResult.getExpirationDate();
        // A missing or empty expiry date hides the date line and logs a date-failure metric by
        // card class; an unknown class counts as non-embossed here.
        if (cardExpirationDate == null || cardExpirationDate.length() == 0) {
            cardExpirationDateOverlay.setVisibility(View.INVISIBLE);
            // A metric to count the number of embossed and non-embossed cards, to check the metrics against the cards successfully scanned
            if (creditCardResult.isEmbossedCreditCard()) {
                CreditCardMetrics.getInstance().logCreditCardScanDateFailedCardClassEmbossed();
            } else {
                CreditCardMetrics.getInstance().logCreditCardScanDateFailedCardClassNonEmbossed();
            }
        } else {
            cardExpirationDateOverlay.setVisibility(View.VISIBLE);
            // The checked date is written back into the result, so the preview spinners and the
            // returned intent start from the corrected value.
            final  String expiryDate = validateExpirationDate(cardExpirationDate);
            creditCardResult.setCreditCardExpirationDate(expiryDate);
            cardExpirationDateOverlay.setText(expiryDate);
        }
    }

    /**
     * Runs bottom sheet showing credit card results determined by the card reader sdk
     *
     * @param result Credit card result from the sdk
     */
    public void displayCreditCardPreview(final CreditCardResult result){
        mCreditCardPreviewView.setVisibility(View.VISIBLE);
        mCreditCardPreviewView.requestLayout();
        // The image bytes come from getCreditCardImage and are decoded once; the scaling waits for
        // layout, because the image view's size is only known after layout.
        final byte[] creditCardImageByteArray = getCreditCardPreviewImage();
        final Bitmap bitmap = BitmapFactory.decodeByteArray(creditCardImageByteArray, 0, creditCardImageByteArray.length);
        final ImageView creditCardImageView = (ImageView) mActivity.findViewById(R.id.cc_preview_image);
        mCreditCardPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The bitmap is stretched to the image view's exact size without filtering, so the
                // rounded corners scale with the view width.
                final Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap, creditCardImageView.getWidth(),creditCardImageView.getHeight(), false);
                final RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), srcBitmap);
                // The radius comes from the scaled bitmap's width: a 500 px wide image view gives
                // a 30 px radius.
                final float radius = srcBitmap.getWidth() * ROUNDED_EDGE_RADIUS;
                roundedBitmapDrawable.setCornerRadius(radius);
                creditCardImageView.setImageDrawable(roundedBitmapDrawable);
                // Slides the sheet from one full height below its resting place up to zero over
                // SLIDE_UP_DURATION, about 700 ms.
                mSlideUpObjectAnimator = ObjectAnimator.ofFloat(mCreditCardPreviewView, "translationY", mCreditCardPreviewView.getHeight(), 0)
                        .setDuration(SLIDE_UP_DURATION);
                mSlideUpObjectAnimator.start();
                // Ensures that OnGlobalLayoutListener is called once only
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mCreditCardPreviewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mCreditCardPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The old number watcher is removed before setText so it does not reformat the
        // programmatic text, and a new one sized to this card is added at the end.
        removeKeyBoardEditHandler();
        final EditText cardNumber = (EditText) mActivity.findViewById(R.id.edit_cc_card_number);
        cardNumber.setText(result.getFormattedCardNumber());
        // The length is of the text set from getFormattedCardNumber, so this branch depends on how
        // that text is formatted.
        if (cardNumber.length() == FIFTEEN_DIGIT_CARD_NUMBER) {
            cardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEVENTEEN_DIGITS)});
        }

        // Set before setViewsForPreviewMode so a back press from here takes the preview branch of
        // onBackPressed.
        mCreditCardPreviewDisplayed.set(true);
        setViewsForPreviewMode(result);
        setKeyBoardEditHandler();
    }

    /**
     * Setup the spinners that manipulate credit card expiration date for the preview
     *
     * @param result Credit card result from sdk
     */
    private void setCardExpiryDates(final CreditCardResult result){
        // The watcher supplies both spinner adapters and their touch listeners, built from the
        // result's expiry date.
        final DateSpinnerWatcher dateSpinnerWatcher = new DateSpinnerWatcher(result, getContext());

        final Spinner yearsSpinner = (Spinner) mView.findViewById(R.id.spinner_cc_card_expiry_year);
        yearsSpinner.setAdapter(dateSpinnerWatcher.getYearsArrayAdapter());
        yearsSpinner.setOnTouchListener(dateSpinnerWatcher.getYearsSpinnerTouchListener());

        final Spinner monthsSpinner = (Spinner) mView.findViewById(R.id.spinner_cc_card_expiry_month);
        monthsSpinner.setAdapter(dateSpinnerWatcher.getMonthsArrayAdapter());
        monthsSpinner.setOnTouchListener(dateSpinnerWatcher.getMonthsSpinnerTouchListener());
    }

    /**
     * @return byte[] of Bitmap image of credit card
     */
    private byte[] getCreditCardPreviewImage(){
        return getCreditCardImage();
    }

    /**
     * Sets up onclick listeners for preview screen and other related views
     */
    private void setOnClickListeners() {
        final Button continueButton = (Button) mActivity.findViewById(R.id.cc_preview_continue_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditCardMetrics.getInstance().logCreditCardContinueSelected();
                mForegroundExit = true;
                mCancelExit = false;
                final EditText cardNumberEditText = (EditText) mActivity.findViewById(R.id.edit_cc_card_number);
                final Spinner cardExpiryMonthSpinner = (Spinner) mActivity.findViewById(R.id.spinner_cc_card_expiry_month);
                final Spinner cardExpiryYearSpinner = (Spinner) mActivity.findViewById(R.id.spinner_cc_card_expiry_year);

                // Spaces inserted by the formatter are stripped before the digit count is
                // compared.
                final String cardNumber = cardNumberEditText.getText().toString().replace(" ", "");
                final int numOfDigits = mCreditCardResult.getCardNumber().length();
                // An edited number replaces the scanned one only if it has the same digit count,
                // for example 16 scanned digits require 16 typed digits, otherwise the scanned
                // number is returned.
                if (cardNumber.length() == numOfDigits) {
                    mCreditCardResult.setCreditCardNumber(cardNumber);
                }
                // The spinners' values overwrite the expiry date only while the month spinner is
                // visible, joined as month, slash, year.
                if (cardExpiryMonthSpinner.getVisibility() == View.VISIBLE) {
                    final String cardExpiryMonth = cardExpiryMonthSpinner.getSelectedItem().toString();
                    final String cardExpiryYear = cardExpiryYearSpinner.getSelectedItem().toString();
                    final String cardExpiryDate = cardExpiryMonth.concat("/").concat(cardExpiryYear);
                    if (!cardExpiryDate.isEmpty()) {
                        mCreditCardResult.setCreditCardExpirationDate(cardExpiryDate);
                    }
                }
                CreditCardRedesignedMetrics.getInstance().logCreditCardTimeInExperience(System.currentTimeMillis());
                // The success intent is built from mCreditCardResult, which holds the scanned
                // result updated with any edits accepted above.
                mActivity.setResult(Activity.RESULT_OK,
                        CreditCardUtils.createSuccessIntent(mCreditCardResult));
                mActivity.finish();
            }
        });

        //Setup the option to enter the card details manually
        mPreferToTypeOption = (TextView) mActivity.findViewById(R.id.prefer_to_type);
        if(!mIsEnterManuallyEnabled) {
            mPreferToTypeOption.setVisibility(View.VISIBLE);
            // capitalizeFully lower-cases the string and then upper-cases the first letter of each
            // word for the link text.
            final String modeName = WordUtils.capitalizeFully(getResources().getString(R.string.credit_card_2018v0_enter_manually));
            mPreferToTypeOption.setText(modeName);
            mPreferToTypeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mForegroundExit = true;
                    mCancelExit = false;
                    // Recorded as a timeout cancel and a non-cancel foreground exit, so onDestroy
                    // adds no cancel metric of its own.
                    mMetricsRecorder.recordTimeoutCancel();
                    CreditCardMetrics.getInstance().logCreditCardPreferToType();
                    CreditCardMetrics.getInstance().logCreditCardSessionCancelled();
                    CreditCardRedesignedMetrics.getInstance().logCreditCardTimeToCancel(System.currentTimeMillis());
                    mActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                    mActivity.finish();
                }
            });
        } else {
            mPreferToTypeOption.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Setup the elements of the preview screen
     *
     * @param result Credit card result from sdk
     */
    private void setViewsForPreviewMode(final CreditCardResult result) {
        // Hides the storage notice, the scan border with the frozen frame and the header so only
        // the preview sheet is shown.
        setSecureTextVisibility(View.GONE);
        mView.findViewById(R.id.cc_scan_border_layout).setVisibility(View.GONE);
        setHeaderViewVisibility(View.GONE);
        final String expirationDate = result.getExpirationDate();
        final boolean doesResultContainEmptyOrNoExpiryDate = expirationDate == null || expirationDate.isEmpty();
        // A missing or empty date is filled with the default from setExpirationDateAsCurrent
        // before the spinners are built from the result.
        if (doesResultContainEmptyOrNoExpiryDate) {
            result.setCreditCardExpirationDate(setExpirationDateAsCurrent());
        }
        setCardExpiryDates(result);
    }

    // Returns January of the current year as the default expiration date.
    private String setExpirationDateAsCurrent() {
        // Calendar.JANUARY is 0, so the month becomes 1 and prints as 01; with a two-digit year of
        // 30 the result is "01/30".
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
        final int currentMonth = Calendar.JANUARY+1;
        return String.format(Locale.getDefault(), "%02d/%d", currentMonth, currentYear);
    }

    /**
     * parse the expiration date string being passed back, to validate the format
     *
     * @param passedDate expiration date as string in MM/YY format
     * @return corrected date string
     */
    private String validateExpirationDate(final String passedDate) {
        String expirationDateToBeReturned = passedDate;
        // A pattern parse takes only the month and two-digit year; a string that does not match
        // throws and is returned unchanged.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
        try {
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
            final Date date = formatter.parse(passedDate);
            final Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR) % 100;
            // Keeps years from the current two-digit year through 20 years later; with a current
            // year of 30, 30 to 50 pass, while 29 or 51 are replaced by the default.
            if (year < currentYear || year > currentYear + 20) {
                expirationDateToBeReturned = setExpirationDateAsCurrent();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d(TAG,"Parse Exception while parsing the credit card date!!");
        }
        return expirationDateToBeReturned;
    }

    /**
     * Show or hide the text notifying user the card image is not saved
     *
     * @param visibility View visibility property
     */
    private void setSecureTextVisibility(final int visibility){
        // Both notice views change together; they are hidden during dialogs and the preview and
        // shown again on rescan.
        mView.findViewById(R.id.cc_scan_save_text).setVisibility(visibility);
        mView.findViewById(R.id.credit_card_2018v0_camera_image_not_stored).setVisibility(visibility);
    }

    /**
     * Hide or show header text, exit, and flash options
     *
     * @param visibility View visibility property
     */
    private void setHeaderViewVisibility(final int visibility) {
        // Hides or shows the header icons, exit icon and title together, for example when the
        // preview sheet takes over the screen.
        mModesCommonListeners.getModesHeaderView().getHeaderIconsView().setVisibility(visibility);
        mModesCommonListeners.getModesHeaderView().getExitImageView().setVisibility(visibility);
        mModesCommonListeners.getModesHeaderView().getModeTitleView().setVisibility(visibility);
    }

    /**
     * Resets the overlay on top of the camera preview
     */
    private void resetErrorDisplay() {
        // Clears the alignment and dialog flags, both overlay states and any open dialog, then
        // restarts scanning.
        mAligned = false;
        mDialogShown = false;
        mCreditCardScanOverlayView.resetErrorOverlay();
        mCreditCardScanOverlayView.resetOverlay();
        shouldShowIPreferToType(mIsEnterManuallyEnabled);
        dismissCurrentShowingDialog();
        startScanning();
    }

    private void setKeyBoardEditHandler() {
        final EditText cardNumber = (EditText) mActivity.findViewById(R.id.edit_cc_card_number);
        // Uses the raw digit count of the stored result, so mCreditCardResult must be set before
        // this runs.
        final int numOfDigits = mCreditCardResult.getCardNumber().length();
        mCreditCardNumberTextWatcher = new CreditCardNumberTextWatcher(numOfDigits);
        cardNumber.addTextChangedListener(mCreditCardNumberTextWatcher);
    }

    private void removeKeyBoardEditHandler() {
        final EditText cardNumber = (EditText) mActivity.findViewById(R.id.edit_cc_card_number);
        // Nothing is removed on the first preview, because no watcher exists until
        // setKeyBoardEditHandler runs.
        if (mCreditCardNumberTextWatcher != null) {
            cardNumber.removeTextChangedListener(mCreditCardNumberTextWatcher);
        }
    }

    @Override
    public ClientAccountInfo getClientAccountInfo() {
        // Credentials come from the configuration provider's parameters.
        return mConfigProvider.getParams().getCredentials();
    }

    @Override
    public String getCreditCardImageUploadServer() {
        // The upload server and the marketplace below are both taken from the metrics recorder.
        return mMetricsRecorder.getA9VSServerUrl();
    }

    @Override
    public String getMarketPlace() {
        return mMetricsRecorder.getMarketPlace();
    }

    public void dismissCurrentShowingDialog() {
        // cancel is called only on a dialog that exists and has a window; otherwise nothing
        // happens.
        if (mCurrentAlertDialog != null && mCurrentAlertDialog.getWindow() != null) {
            mCurrentAlertDialog.cancel();
        }
    }
}
