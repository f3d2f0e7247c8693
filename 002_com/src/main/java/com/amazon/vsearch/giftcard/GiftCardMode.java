/*
 * Runs the gift card scanning screen: it extends the reader fragment and returns itself as the
 * reader's holder, so recognition, promising, low-light, black-screen and error callbacks all come
 * back into this class. onStart sets up metrics and then the UI. onResume or a drawer collapse
 * then either shows the one-time onboarding dialog or starts scanning, guarded by
 * mSessionAlreadyInitiated. onPause or a drawer touch stops scanning and sends metrics. Per-scan
 * AtomicBoolean gates are reset at each scan start. One Handler orders the success animation, the
 * claim-code display, the result delivery and a 20-second timeout that pauses the reader and shows
 * a dialog.
 */
package com.amazon.vsearch.giftcard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.amazon.vsearch.giftcard.metrics.GiftCardMetrics;
import com.amazon.vsearch.giftcard.metrics.GiftCardMetricsLogger;
import com.amazon.vsearch.giftcard.reader.GiftCardConstants;
import com.amazon.vsearch.giftcard.reader.GiftCardReaderFragment;
import com.amazon.vsearch.giftcard.reader.GiftCardReaderFragmentHolder;
import com.amazon.vsearch.giftcard.reader.MetricsUtils;
import com.a9.giftcardreaderlibrary.GiftCardResult;
import com.amazon.vsearch.giftcard.utils.GiftCardDialogManager;
import com.amazon.vsearch.giftcard.utils.GiftCardInitialAnimationFrameWork;
import com.amazon.vsearch.giftcard.utils.GiftCardSharedPreferenceUtil;
import com.amazon.vsearch.giftcard.utils.GiftCardSuccessAnimationFrameWork;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesDialogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the reader fragment and its holder, so scanning-window, account, upload-server
 * and marketplace queries are answered here.
 */
@TargetApi(11)
public class GiftCardMode extends GiftCardReaderFragment implements GiftCardReaderFragmentHolder {
    private static final String TAG = GiftCardMode.class.getSimpleName();
    /**
     * Static so that the static getters used inside anonymous listeners can read it; because it is
     * rewritten in setUpMetricsElements on every onStart, the most recently started instance sets
     * it for all.
     */
    private static boolean mIsNonMode;
    /**
     * True while the onboarding dialog has not yet been recorded as shown; exit and help clicks
     * use it to choose between onboarding metrics and regular metrics.
     */
    private static boolean mIsNewUser;
    private GiftCardSuccessAnimationFrameWork mAnimationFramework;
    /**
     * startSuccessAnimation reads indices 0 to 16, so this list must hold at least 17 animators.
     */
    private List<ObjectAnimator> mObjectAnimators;
    /**
     * Delay after recognition before the success animation stops and the claim code appears;
     * SUCCESS_MS is added on top, so the result is delivered about 2000 ms after recognition.
     */
    private static final long SCAN_DURATION = 1500;
    private static final long SUCCESS_MS = 500;
    /**
     * With no recognition within this time, mScanTimeOutRunnable pauses the reader and shows the
     * timeout dialog.
     */
    private static final long RESCAN_TIMEOUT = 20000; // in milli secs
    private static final long VIBRATE_MS = 250;
    private FragmentActivity mActivity;
    private View mView;
    private Vibrator mVibrator;
    private Handler mHandler;
    private GiftCardDialogManager mDialogManager;
    /**
     * These per-scan gates are created in setUpUIElements and cleared in
     * startScanOnDrawerCollapsed, so each dialog or metric they guard fires at most once per scan.
     */
    private AtomicBoolean mSuccess;
    private AtomicBoolean mLowLightCallbackReceived;
    private AtomicBoolean mBlackCallbackReceived;
    private AtomicBoolean mPromising;
    private long mExperienceStartTime;
    /**
     * Last claim-code level the reader reported; it is sent as a metric when scanning stops.
     */
    private ClaimCodeLevel mHighestLevel;
    /**
     * Written by the one-shot layout listener in defineScanningWindow; it stays null until the
     * first layout pass runs.
     */
    private Rect mRect;
    private TextView mClaimCode;
    private ImageView mHelpIcon;
    /**
     * Set when a scan starts and cleared on success, type-it-in or cancel, so an exit metric is
     * recorded only when the user leaves by some other path.
     */
    private boolean mRecordUserExit;
    private GiftCardInitialAnimationFrameWork mInitialAnimationFramework;
    /**
     * Prevents onResume and onDrawerCollapsed from both starting a session;
     * stopScanningOnDrawerTouched clears it.
     */
    private AtomicBoolean mSessionAlreadyInitiated = new AtomicBoolean(false);
    private static final int FOURTEEN_DIGITS_CLAIMCODE = 14;
    private static final int FIFTEEN_DIGITS_CLAIMCODE =15;

    /**
     * Each call builds a new fragment; static mode flags are only filled in when that fragment
     * starts.
     */
    public static BaseModesFragment getInstance() {
        return new GiftCardMode();
    }

    public void setRecordUserExit(boolean exit) {
        mRecordUserExit = exit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super view is discarded; the inflated scan layout becomes this fragment's view and
        // is held in mView for later lookups.
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.a9vs_giftcard_scan_layout, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        this.mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDrawerCollapsed(){
        super.onDrawerCollapsed();
        // Only starts onboarding or scanning when no session is already running, so a collapse
        // after onResume does not start a second one.
        if(!mSessionAlreadyInitiated.get()) {
            initOnboardingDialogOrStartScanning();
        }
    }

    /**
     * Runs on every onStart, so the handler, dialog manager, gates and animation frameworks are
     * recreated each time the fragment starts.
     */
    private void setUpUIElements() {
        int currentOrientation = A9CameraActivityUtils.getCurrentScreenOrientation(mActivity);
        initActivityScreen(currentOrientation);
        if (mView != null) {
            // Created on the thread running onStart; every later post through mHandler runs on
            // that thread.
            mHandler = new Handler();
            mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            mDialogManager = new GiftCardDialogManager(this, mMetricsRecorder);
            mPromising = new AtomicBoolean();
            mSuccess = new AtomicBoolean();
            mBlackCallbackReceived = new AtomicBoolean();
            mLowLightCallbackReceived = new AtomicBoolean();
            // The level is reset here, and onGiftCardReceivedNewHighestClaimCodeLevel overwrites
            // it as the reader reports.
            mHighestLevel = ClaimCodeLevel.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED;
            mAnimationFramework = new GiftCardSuccessAnimationFrameWork(mView.findViewById(R.id.gift_card_animation_view));
            mInitialAnimationFramework = new GiftCardInitialAnimationFrameWork(mView.findViewById(R.id.gift_card_animation_view));
            mObjectAnimators = mAnimationFramework.getAnimators();
            mClaimCode = (TextView) mView.findViewById(R.id.gc_scan_claim_code_overlay);
            // Hidden until recognition; onGiftCardRecognized shows it after SCAN_DURATION.
            mClaimCode.setVisibility(View.INVISIBLE);
            setupModeHeaderCommonElements();
        } else {
            Log.d(TAG, "getView() is null !");
        }
        // The session ID reset and the session-started metric run even when mView is null.
        A9VSModesSession.getInstance().resetA9VSSessionID();
        String launchType = isNonMode() ? "NonMode" : "Mode";
        GiftCardMetrics.getInstance().logGiftCardSessionStarted(launchType);
    }

    private void initActivityScreen(int orientation) {
        A9CameraActivityUtils.initActivityOrientationLock(mActivity, orientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches make the same call, so whatever mIsNonMode holds, onboarding or scanning
        // begins whenever no session is active.
        if (!mIsNonMode && !mSessionAlreadyInitiated.get()) {
            initOnboardingDialogOrStartScanning();
        }else if (!mSessionAlreadyInitiated.get()){
            initOnboardingDialogOrStartScanning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the session flag and sends metrics, so the next onResume starts a fresh session.
        stopScanningOnDrawerTouched();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must precede setUpUIElements, which passes mMetricsRecorder to the dialog manager and
        // reads mIsNonMode through isNonMode.
        setUpMetricsElements();
        setUpUIElements();
    }

    @Override
    public ClientAccountInfo getClientAccountInfo() {
        return mConfigProvider.getParams().getCredentials();
    }

    @Override
    public boolean isGiftCardImageUploadEnabled() {
        return true;
    }

    @Override
    public String getGiftCardImageUploadServer() {
        return mMetricsRecorder.getA9VSServerUrl();
    }

    @Override
    public String getMarketPlace() {
        return mMetricsRecorder.getMarketPlace();
    }

    @Override
    public void onFragmentViewDimensionsAvailable(int width, int height) {
        // The given width and height are ignored; the window is taken from the scan region view's
        // own bounds.
        defineScanningWindow();
    }

    /**
     * Defines the scanning window from the bounds of the scan region view once it is laid out.
     * Returns the last known window, which may still be null before the first layout pass.
     */
    private Rect defineScanningWindow() {
        final View scanningWindowView = mView.findViewById(R.id.gift_card_scan_region);
        if (scanningWindowView != null) {
            ViewTreeObserver viewTreeObserver = scanningWindowView.getViewTreeObserver();
            // Each call registers a new listener that captures the view's parent-relative bounds
            // on the next layout pass and then removes itself. The caller gets the value mRect
            // held before that pass.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    int top = scanningWindowView.getTop();
                    int left = scanningWindowView.getLeft();
                    int right = scanningWindowView.getRight();
                    int bottom = scanningWindowView.getBottom();
                    mRect = new Rect(left, top, right, bottom);
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        scanningWindowView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        scanningWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

        } else {
            Log.d("TAG", "Scanning Window is null !");
        }
        return mRect;
    }

    @Override
    public Rect getGiftCardScanningWindow() {
        return defineScanningWindow();
    }

    @Override
    public void onGiftCardReaderInitError(String errorMessage) {
        // The failure is recorded as a metric before the results listener receives the message.
        mMetricsRecorder.recordInitError();
        mGiftCardResultsListener.onGiftCardReaderInitError(errorMessage);
    }

    @Override
    public void onCameraError(final CameraErrorReason cameraErrorReason,final String exception) {
        // Posted so that the dialog is shown on the handler's thread; the dialog content comes
        // from the results listener's answer to the error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialogManager.showCameraErrorDialog(mGiftCardResultsListener.onGiftCardCameraError(cameraErrorReason, exception));
            }
        });
    }

    @Override
    public void onGiftCardIsPromising() {
        // Records the promising metric once per scan; resumeScanning and
        // startScanOnDrawerCollapsed clear mPromising so the metric can fire again.
        if(!mPromising.get()) {
            mPromising.set(true);
            mMetricsRecorder.recordPromising();
        }
    }

    @Override
    public void onGiftCardRecognized(final GiftCardResult result) {
        // Set first so that a later black-screen callback sees success and shows no dialog.
        mSuccess.set(true);
        // Makes sure a promising metric is recorded before the success metric, even when the
        // reader goes straight to recognition.
        if(!mPromising.get()){
            onGiftCardIsPromising();
        }

        // Timeline: at 0 ms the timeout is cleared and the success animation starts (its last
        // animator is posted at 1200 ms); at 1500 ms the animation stops, the code is shown and
        // the device vibrates; at 2000 ms the code is delivered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                clearScanTimeoutTimer();
                stopInitialAnimation();
                startSuccessAnimation();
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This also removes every pending callback on mHandler. The delivery runnable
                // below is posted after that removal, so it survives.
                stopSuccessAnimation();
                mActivity.findViewById(R.id.rects_layout).setVisibility(View.INVISIBLE);
                mVibrator.vibrate(VIBRATE_MS);
                mClaimCode.setVisibility(View.VISIBLE);
                float w = getGiftCardClaimCodeOverlayTextSize();
                // The text size is 5% of the screen width in pixels; for example, a 1080 px wide
                // screen gives 54 px text.
                mClaimCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 0.05f);
                String codeToDisplay=getFormattedClaimCode(result.getClaimCode());
                mClaimCode.setText(codeToDisplay);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGiftCardResultsListener.onGiftCardScanSuccessful(result.getClaimCode());
                    }
                }, SUCCESS_MS);
            }
        }, SCAN_DURATION);

        // Clearing the flag means the stop that follows records no exit for a successful scan.
        mRecordUserExit = false;
        String success = MetricsUtils.getSuccessType(result).getMetricName();
        mMetricsRecorder.recordSuccess(success);
        mMetricsRecorder.recordSuccessClickStream();

        // Metrics - log giftcards scan success
        String launchType = isNonMode() ? "NonMode" : "Mode";
        GiftCardMetrics.getInstance().logGiftCardScanSuccess(launchType);

        // Metrics - log giftcards time to success
        long timeToSuccess = System.currentTimeMillis() - mExperienceStartTime;
        GiftCardMetricsLogger.getInstance().logGiftCardTimeToSuccess(timeToSuccess);
    }

    /**
     * Returns the display width in pixels, not a text size; the caller scales it.
     */
    private float getGiftCardClaimCodeOverlayTextSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float w = metrics.widthPixels;
        return w;
    }

    /*
      CCB : 15 Digit to be formatted into 4-6-5 format
      14 Digit and undefined codes won't be formatted
    * */
    private String getFormattedClaimCode(String claimCodeText)
    {
        // For example, a 15-character code AAAABBBBBBCCCCC becomes AAAA-BBBBBB-CCCCC; codes of 14
        // characters or any other length are returned as given.
        int codelength = claimCodeText.length();
        if(codelength==FOURTEEN_DIGITS_CLAIMCODE)
        {
            return claimCodeText;
        }
        else if(codelength==FIFTEEN_DIGITS_CLAIMCODE)
        {
            return claimCodeText.substring(0,4) + "-" + claimCodeText.substring(4,10) + "-" + claimCodeText.substring(10,15);
        }
        else
        {
            return claimCodeText;
        }
    }

    @Override
    public void onGiftCardReceivedNewHighestClaimCodeLevel(ClaimCodeLevel level) {
        // Stored exactly as reported, with no comparison; it is read when scanning stops.
        mHighestLevel = level;
    }

    @Override
    public void onGiftCardBlackScreenDetected() {
        // The dialog is shown only before success and while no low-light notice is showing.
        // compareAndSet comes last, so the once-per-scan flag is used only when the other checks
        // pass.
        if (!mSuccess.get() && !mCameraFlashPresenter.isLowLightNotificationShowing()
                && mBlackCallbackReceived.compareAndSet(false, true)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialogManager.showBlackScreenDialog();
                }
            });
        }
    }

    @Override
    public void onGiftCardLowLightDetected() {
        // The metric is recorded at once on the calling thread, while the UI signal is posted to
        // the handler; both happen at most once per scan.
        if (!mCameraFlashPresenter.isLowLightNotificationShowing()
                && mLowLightCallbackReceived.compareAndSet(false, true)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCameraFlashPresenter.onLowLightSignalReceived();
                }
            });
            mMetricsRecorder.recordLowLight();
        }
    }

    @Override
    public void onGiftCardScanTimeout() {
        if(mSuccess.get()) {
        }
    }

    @Override
    public void onGiftCardHasNoClaimCodeDetected(ClaimCodeLevel level) {
    }

    /**
     * Clears the exit flag so that leaving for manual entry is not counted as an exit.
     */
    public void onGiftCardTypeItIn() {
        mRecordUserExit = false;
        mGiftCardResultsListener.onGiftCardTypeItIn();
    }

    /**
     * Ends the host activity with RESULT_CANCELED and passes the given intent back as the result
     * data.
     */
    public void cancelScanActivity(Intent data) {
        mRecordUserExit = false;
        mActivity.setResult(Activity.RESULT_CANCELED, data);
        mActivity.finish();
    }

    /**
     * Pause scanning
     */
    public void pauseScanning() {
        // The reader fragment is this instance, because findGiftCardReaderFragment returns this.
        GiftCardReaderFragment giftCardReaderFragment = findGiftCardReaderFragment();
        giftCardReaderFragment.pauseGiftCardReader();
        // The torch goes off while paused; resumeScanning turns it back on only if the flash
        // presenter still reports the flash as on.
        torchOff(giftCardReaderFragment);
    }

    /**
     * Resume scanning
     */
    public void resumeScanning() {
        GiftCardReaderFragment giftCardReaderFragment = findGiftCardReaderFragment();
        giftCardReaderFragment.resumeGiftCardReader();
        if (mCameraFlashPresenter.isFlashOn()) {
            torchOn(giftCardReaderFragment);
        }
        // Clearing this lets the next promising callback record its metric again.
        mPromising.set(false);
    }

    private void torchOff(GiftCardReaderFragment giftCardReaderFragment) {
        giftCardReaderFragment.torchOff();
    }

    private void torchOn(GiftCardReaderFragment giftCardReaderFragment) {
        giftCardReaderFragment.torchOn();
    }

    private GiftCardReaderFragment findGiftCardReaderFragment() {
        return this;
    }

    @TargetApi(11)
    private Runnable getRunnable(final ObjectAnimator animator) {
        return new Runnable() {

            @Override
            public void run() {
                animator.start();
            }
        };
    }

    public void startSuccessAnimation() {
        // Animator 0 starts at once, and animators 1 to 16 start at 75 ms steps: 75, 150 and so on
        // up to 1200 ms.
        mHandler.post(getRunnable(mObjectAnimators.get(0)));
        long delay = 0;
        long delayIncrement = 75;
        for (int i = 1; i < 17; i++) {
            delay += delayIncrement;
            mHandler.postDelayed(getRunnable(mObjectAnimators.get(i)), delay);
        }
    }

    public void stopSuccessAnimation() {
        mAnimationFramework.cancelAnimators();
        // Passing null removes every pending callback on mHandler, including the scan timeout and
        // any delayed success steps not yet run.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startInitialAnimation() {
        // The initial animation is skipped when there are no common listeners or when the
        // disable-animation option is checked.
        if (mModesCommonListeners != null && !mModesCommonListeners.isDisableAnimationChecked()) {
            mInitialAnimationFramework.startAnimators();
        }
    }

    public void stopInitialAnimation() {
        mInitialAnimationFramework.cancelAnimators();
    }

    @Override
    protected GiftCardReaderFragmentHolder getGiftCardReaderFragmentHolder() {
        return this;
    }

    private void setUpMetricsElements() {
        // Reads the deep-link mode and the onboarding state from shared preferences, takes the
        // metrics recorder, and stamps the start time used by the time-to metrics.
        mIsNonMode = mModesCommonListeners.getDeepLinkingListener().isNonMode();
        mIsNewUser = !GiftCardSharedPreferenceUtil.getInstance().isOnBoardingDialogShownAlready(getContext());
        mMetricsRecorder = mGiftCardMetricsListener.getGiftCardMetricsRecorder();
        mExperienceStartTime = System.currentTimeMillis();
    }

    private void setupModeHeaderCommonElements() {
        // Header title, flash, help and exit controls are all set up on the shared modes header
        // view.
        setupModesHeader();
        setupFlashIcon();
        setupHelpIcon();
        setupExitButton();
    }

    private void setupModesHeader(){
        final TextView giftCardModeHeaderText = (TextView) mModesCommonListeners.getModesHeaderView().getModeTitleView();
        giftCardModeHeaderText.setVisibility(View.VISIBLE);
        giftCardModeHeaderText.setText(getResources().getString(R.string.gift_card_new_title));
    }

    private void setupFlashIcon(){
        // The flash UI appears only when the presenter reports flash support.
        if (mCameraFlashPresenter.isFlashSupported()) {
            setUpCameraFlashUI();
            mModesCommonListeners.getModesHeaderView().getFlashImageView().setVisibility(View.VISIBLE);
        }
    }

    private void setupHelpIcon(){
        mHelpIcon = (ImageView) mModesCommonListeners.getModesHeaderView().getHelpImageView();
        mHelpIcon.setVisibility(View.VISIBLE);
        // The help icon needs a listener, and onHelpLinkClicked only installs it; it does not open
        // help here.
        onHelpLinkClicked();
    }

    @TargetApi(5)
    private void setupExitButton() {
        ModesHeaderView headerView = mModesCommonListeners.getModesHeaderView();
        headerView.getExitImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String launchType;
                // A new user is taken to still be viewing onboarding, so the close is logged as an
                // onboarding close.
                boolean isOnboardingDialogBeingShown = GiftCardMode.isNewUser();
                launchType = GiftCardMode.isNonMode() ? "NonMode" : "Mode";
                // Metrics - Log metrics for cancel on boarding
                if (isOnboardingDialogBeingShown) {
                    GiftCardMetrics.getInstance().logGiftCardOnboardingClosed(launchType);
                }
                // Metrics - Log metrics for pressing close button
                else {
                    GiftCardMetrics.getInstance().logGiftCardCloseSelected(launchType);
                }
                // Metrics - log giftcards time to close
                long timeToClose = System.currentTimeMillis() - mExperienceStartTime;
                GiftCardMetricsLogger.getInstance().logGiftCardTimeToClose(timeToClose);

                // getActivity is null once the fragment is detached, and in that case the click
                // only logs metrics.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void onHelpLinkClicked() {
        mHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String launchType;
                boolean isOnboardingDialogBeingShown = GiftCardMode.isNewUser();
                launchType = GiftCardMode.isNonMode() ? "NonMode" : "Mode";
                // Metrics - Log metrics
                if (isOnboardingDialogBeingShown) {
                    GiftCardMetrics.getInstance().logGiftCardOnboardingHelpSelected(launchType);
                }else {
                    GiftCardMetrics.getInstance().logGiftCardHelpSelected(launchType);
                }

                mMetricsRecorder.recordHelp();
                String helpParam = getResources().getString(R.string.gift_card_mode_help_param);
                // Deep-link launches open the help page through the deep-link variant.
                if (mIsNonMode) {
                    mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPageForDeepLinks(mActivity, helpParam);
                } else {
                    mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPage(mActivity, helpParam);
                }
            }
        });
    }


    private void setUpCameraFlashUI() {
        if (mCameraFlashButton != null) {
            mCameraFlashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDrawerTouched(){
        stopScanningOnDrawerTouched();
    }

    private void initOnboardingDialogOrStartScanning(){
        // Marks the session as started before any early return, so while a dialog is still
        // showing, repeated resume or collapse calls do nothing.
        mSessionAlreadyInitiated.set(true);
        // If onboarding has not been recorded yet, the dialog is shown with the guidance text
        // hidden; otherwise scanning starts at once.
        if (!GiftCardSharedPreferenceUtil.getInstance().isOnBoardingDialogShownAlready(getActivity())) {
            if (mCurrentAlertDialog != null && mCurrentAlertDialog.isShowing()) {
                return;
            }
            setVisibilityOfGuidanceText(false);
            ModesDialogUtil builder = new ModesDialogUtil(getContext());
            builder.addListener(new ModesDialogUtil.AlertDialogListener()
            {
                public void positiveLogic()
                {
                    // get launchType (Deeplink / Non deepLink)
                    String launchType = GiftCardMode.isNonMode() ? "NonMode" : "Mode";
                    // log giftcards metrics
                    GiftCardMetrics.getInstance().logGiftCardOnboardingGotItSelected(launchType);
                    // Metrics - log giftcards time to click got it
                    long timeToclickGotIt = System.currentTimeMillis() - mExperienceStartTime;
                    GiftCardMetricsLogger.getInstance().logGiftCardTimeToClickGotIt(timeToclickGotIt);

                    // Onboarding is saved as shown before scanning starts, so later sessions skip
                    // the dialog.
                    GiftCardSharedPreferenceUtil.getInstance().setOnBoardingDialogShown(getActivity());
                    mIsNewUser = false;
                    startScanOnDrawerCollapsed();
                }

                // The negative action does nothing; startScanOnDrawerCollapsed dismisses the
                // dialog through the dialog manager.
                public void negativeLogic() {}
            });
            mCurrentAlertDialog = builder.makeOnboardingDialog( getResources().getString(R.string.gift_card_onboarding_message),
                                                                GiftCardConstants.DIALOG_POS_Y, false);
            Window window = mCurrentAlertDialog.getWindow();
            // The back-key handler is installed only when the dialog has a window.
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                 WindowManager.LayoutParams.WRAP_CONTENT);

                // Intercept back button press for onBoarding messages
                mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key on ACTION_DOWN is passed to the activity; returning true
                        // consumes it so the dialog does not handle it too.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            Activity activity = getActivity();
                            activity.onBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }else{
            startScanOnDrawerCollapsed();
        }
    }

    private void startScanOnDrawerCollapsed(){
        // The per-scan gates and recorder are reset before startScanning, so callbacks from the
        // new scan see fresh state. The session metrics are recorded after that reset.
        mSessionAlreadyInitiated.set(true);
        startScanTimeoutTimer();
        setVisibilityOfGuidanceText(true);
        mPromising.set(false);
        mSuccess.set(false);
        mBlackCallbackReceived.set(false);
        mLowLightCallbackReceived.set(false);
        mMetricsRecorder.reset();
        mRecordUserExit = true;
        mMetricsRecorder.recordSession();
        mMetricsRecorder.recordSessionClickStream();
        // Dismisses whichever dialog is current, the onboarding dialog or the timeout dialog.
        mDialogManager.dismissCurrentShowingDialog(mCurrentAlertDialog);
        mActivity.findViewById(R.id.rects_layout).setVisibility(View.VISIBLE);
        startInitialAnimation();
        startScanning();
    }

    private void clearScanTimeoutTimer() {
        mHandler.removeCallbacks(mScanTimeOutRunnable);
    }

    public void startScanTimeoutTimer() {
        // Clearing first leaves at most one pending timeout.
        clearScanTimeoutTimer();
        mHandler.postDelayed(mScanTimeOutRunnable, RESCAN_TIMEOUT);
    }

    /**
     * Runs when no recognition cleared it within RESCAN_TIMEOUT. It stores the timeout dialog as
     * current so that the next scan start dismisses it.
     */
    private Runnable mScanTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            pauseScanning();
            stopInitialAnimation();
            setVisibilityOfGuidanceText(false);
            mCurrentAlertDialog = mDialogManager.showTimeoutDialog();
        }
    };

    private void stopScanningOnDrawerTouched(){
        // Clearing the flag lets the next resume or drawer collapse start a new session.
        mSessionAlreadyInitiated.set(false);
        torchOff();
        // An exit is recorded only if the scan did not end by success, type-it-in or cancel.
        if (mRecordUserExit) {
            mMetricsRecorder.recordExit();
        }
        String level = MetricsUtils.getHighestClaimCodeLevel(mHighestLevel);
        mMetricsRecorder.recordHighestLevel(level);
        mMetricsRecorder.sendMetric();
        stopInitialAnimation();
        // This also drops every pending handler post, including a claim-code delivery still
        // waiting to run.
        stopSuccessAnimation();
        stopScanning();
        clearScanTimeoutTimer();
    }

    /**
     * Static so that the anonymous click and dialog listeners can read the mode without holding a
     * fragment reference.
     */
    public static boolean isNonMode(){
        return mIsNonMode;
    }

    public static boolean isNewUser(){
        return mIsNewUser;
    }

    public boolean isDrawerExpanded(){
        // In non-mode launches the drawer is always reported as collapsed.
        return mIsNonMode?false:mModesCommonListeners.isDrawerExpanded();
    }

    public void setVisibilityOfGuidanceText(boolean isVisible) {
        if(mActivity!=null){
            // Looked up in the activity rather than in mView; nothing happens before attach or
            // when the view is absent.
            View guidanceTextView = mActivity.findViewById(R.id.scan_status_text);
            if (guidanceTextView != null) {
                guidanceTextView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
