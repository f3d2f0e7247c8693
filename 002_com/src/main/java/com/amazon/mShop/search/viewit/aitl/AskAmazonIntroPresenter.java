/*
 * Drives the intro step of the photo question flow: after gating checks and a service status
 * query, it pauses the camera engine, writes a picture to a file and shows one of three variants
 * chosen by ViewItNativeWeblabHelper (default dialog, T1 activity, T2 preview dialog). In the
 * default flow the capture and the dialog run in parallel. mState and mImageFilePath are shared
 * between the image callback and the dialog listeners, and whichever of the two finishes last
 * drives the next step through onStateChanged. onAskAmazonInitiated is the entry point, because it
 * supplies the metadata and the request presenter that later steps use. Small flags and counters
 * are kept in the ScanIt shared preferences.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.a9.cameralibrary.util.FileUtils;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.search.viewit.ViewItWeblabHelper;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonServiceInteractor;
import com.amazon.mShop.search.viewit.aitl.interactor.OnAITLServiceStatusListener;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.history.ViewItDBResultWrapper;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.amazon.mShop.search.viewit.util.ImageUtil;
import com.amazon.mShop.search.viewit.util.SearchUtil;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.util.Util;

import java.util.List;

/**
 * Presenter class responsible for launching the welcome dialog, handling user responses, and
 * starting the Ask Amazon screen accordingly.
 */
public class AskAmazonIntroPresenter {
    private static final String TAG = "ScanIt" + AskAmazonIntroPresenter.class.getSimpleName();
    private Context mContext;
    private AskAmazonIntroView mIntroView;
    private MetricsLogger mMetricsLogger;
    private final FSEView mFseView;
    /**
     * Null until the camera callback delivers the written file, and reset to null at the start of
     * each attempt.
     */
    private String mImageFilePath;
    /**
     * Holds the user's answer to the default dialog, so the image callback can replay an answer
     * given before the picture was written.
     */
    private State mState = State.NO_USER_RESPONSE;
    private String mFseMetadata;
    private Activity mCurrentActivity;
    /**
     * Set in onAskAmazonInitiated and used by the T2 dialog and photo retake paths, so those paths
     * depend on that call having run first.
     */
    private AskAmazonRequestPresenter mAskAmazonRequestPresenter;

    public AskAmazonIntroPresenter(AskAmazonIntroView introView, FSEView fseView, Activity activity, Context context) {
        mIntroView = introView;
        mFseView = fseView;
        mCurrentActivity = activity;
        mMetricsLogger = MetricsLogger.getInstance();
        mContext = context;
    }

    /**
     * This is called when presenter knows that the service is ready to serve our request
     */
    private void onAskAmazonReady() {
        // Both resets must happen before the capture, because a path or answer left from an
        // earlier attempt would let proceedIfImageReady continue with a stale image or a stale
        // answer.
        mState = State.NO_USER_RESPONSE;
        mImageFilePath = null;
        mFseView.manuallyPauseEngine();

        // Read once before the capture so that loading is shown only for T1 and T2, which display
        // nothing until the image exists; the default flow shows its dialog right away.
        boolean isDefaultAITLFlow = isDefaultAITLFlowEnabled();
        if(!isDefaultAITLFlow) {
            mIntroView.showLoading();
        }
        mFseView.takePicture(new FileUtils.WriteImageTask.WriteImageTaskListener() {
            @Override
            public void onImageWritten(String imageFilePath) {
                mImageFilePath = imageFilePath;

                // T1 skips the dialog and opens its activity as soon as the file is written, while
                // T2 hands the file to the request presenter and shows a preview dialog.
                if (ViewItNativeWeblabHelper.isAITLFlowT1Enabled(mContext)) {
                    mIntroView.cancelLoading();
                    onStartAskAmazonActivity();
                    logMetricsForAskAmazonStarted();
                    mMetricsLogger.logAskAmazonDisplayed();
                    ViewItNativeWeblabHelper.recordNewAITLFlow();
                } else if(ViewItNativeWeblabHelper.isAITLFlowT2Enabled(mContext)){
                    mIntroView.cancelLoading();
                    mAskAmazonRequestPresenter.setImageFilePath(mImageFilePath);
                    mIntroView.showAskAmazonDialogT2(new UserActionListenerT2(), imageFilePath);
                    logMetricsForAskAmazonStarted();
                    mMetricsLogger.logAskAmazonDisplayed();
                    ViewItNativeWeblabHelper.recordNewAITLFlow();
                } else {
                    // Default flow: replay whatever answer was given in the meantime. If the user
                    // tapped OK early, proceedIfImageReady showed loading and returned; this call,
                    // with USER_OKAYED and a path now set, continues. If the user cancelled first,
                    // onUserCancel runs again and now deletes the new file. With no answer yet
                    // nothing happens until the dialog listener fires.
                    onStateChanged(mState);
                }
            }
        });

        // The default dialog is shown without waiting for the capture, so the user can answer
        // while the picture is still being written.
        if(isDefaultAITLFlow) {
            ViewItNativeWeblabHelper.recordNewAITLFlow();
            mMetricsLogger.logAskAmazonDisplayed();
            mIntroView.showAskAmazonDialog(new UserActionListener());
        }

    }

    private boolean isDefaultAITLFlowEnabled() {
        // True only when neither the T1 check nor the T2 check passes.
        return ! (ViewItNativeWeblabHelper.isAITLFlowT1Enabled(mContext) || ViewItNativeWeblabHelper.isAITLFlowT2Enabled(mContext));
    }

    /**
     * This is called when a user initiates "Ask Amazon" request that they've been waiting for
     * @param allOutstandingAskAmazonRequests a list of all pending requests in ViewIt history.
     * @param fseMetadata the fse metadata that was used to start the FSE Session
     * @param askAmazonRequestPresenter the presenter that sends the request
     */
    public void onAskAmazonInitiated(List<ViewItDBResultWrapper> allOutstandingAskAmazonRequests, String fseMetadata, AskAmazonRequestPresenter askAmazonRequestPresenter) {
        mFseMetadata = fseMetadata;
        mAskAmazonRequestPresenter = askAmazonRequestPresenter;
        // The metadata and presenter are stored before the checks because the asynchronous steps
        // that follow read them.
        launchAskAmazonIfReady(allOutstandingAskAmazonRequests);
    }

    /**
     * Called with a newly taken photo: it replaces the file the request presenter will send and
     * reopens the T2 preview with that file.
     */
    public void onPhotoRetakeSuccess(String imageFilePath) {
        mAskAmazonRequestPresenter.setImageFilePath(imageFilePath);
        mIntroView.showAskAmazonDialogT2(new UserActionListenerT2(), imageFilePath);
    }

    /**
     * The state is stored before acting so that a later image callback can replay it;
     * NO_USER_RESPONSE only records the state.
     */
    private void onStateChanged(State state) {
        mState = state;
        switch (mState) {
            case USER_CANCELLED:
                onUserCancel();
                break;
            case USER_OKAYED:
                // if the FSE image is ready, start Ask Amazon. else, wait.
                proceedIfImageReady();
                break;
            case NO_USER_RESPONSE:
            default:
                break;
        }
    }

    private void proceedIfImageReady() {
        // Show loading view if still waiting for image to be ready.
        if (mImageFilePath == null) {
            mIntroView.showLoading();
            return;
        }

        // Kill loading view and start new activity
        mIntroView.cancelLoading();

        // Proceed to Ask Amazon, with tutorial if needed.
        final boolean neverShowTutorial = getNeverAskAgainFlag();
        // The never-show flag defaults to false, so the tutorial appears until the user ticks its
        // option; ticking stores true, and later runs go straight to the activity.
        if (!neverShowTutorial) {
            mMetricsLogger.logAskAmazonShowTutorialToClickStream();
            RefMarkerMetricsRecorder.getInstance().logRefMarker(RefMarker.ASK_AMAZON_TUTORIAL_SHOWN.getMetricName());
            mIntroView.showTutorial(new AskAmazonIntroView.OnTutorialActionListener() {
                @Override
                public void onStartAskAmazon(boolean neverShowAgain) {
                    if (neverShowAgain) {
                        setNeverAskAgainFlag(true);
                        mMetricsLogger.logAskAmazonTutorialDismiss();
                    }
                    onStartAskAmazonActivity();
                }

                @Override
                public void onCancelAskAmazon() {
                    mMetricsLogger.logAskAmazonTutorialCanceled();
                    mMetricsLogger.logAskAmazonTutorialNoThanksToClickStream();
                    RefMarkerMetricsRecorder.getInstance().logRefMarker(RefMarker.ASK_AMAZON_TUTORIAL_CANCEL.getMetricName());
                    // Cancelling the tutorial takes the same cleanup as cancelling the dialog: the
                    // engine is resumed and the image deleted.
                    onUserCancel();
                }
            });
        } else {
            onStartAskAmazonActivity();
        }
    }

    /**
     * Start Ask Amazon activity
     */
    private void onStartAskAmazonActivity() {
        Class<?> askAmazonActivityClass = getAskAmazonActivityClass();
        Intent intent = new Intent(mCurrentActivity, askAmazonActivityClass);
        intent.putExtra("image_file_path", mImageFilePath);
        intent.putExtra("fse_metadata", mFseMetadata);
        // Carries the captured file path and the FSE metadata; the result comes back to
        // mCurrentActivity with request code 102.
        mCurrentActivity.startActivityForResult(intent, 102);
    }

    private Class<?> getAskAmazonActivityClass() {
        Class<?> askAmazonActivityClass = AskAmazonActivityDefault.class;
        // Only T1 gets its own activity; every other case uses AskAmazonActivityDefault.
        if (ViewItNativeWeblabHelper.isAITLFlowT1Enabled(mContext)) {
            askAmazonActivityClass = AskAmazonActivityT1.class;
        }
        return askAmazonActivityClass;
    }

    private void onUserCancel() {
        // Resumes the engine paused in onAskAmazonReady. The file is deleted only once the capture
        // has finished; before that, the image callback repeats this cancel when the path is
        // known.
        mFseView.manuallyResumeEngine();
        if (mImageFilePath != null) {
            ImageUtil.deleteImageFile(mImageFilePath);
        }
    }

    private void launchAskAmazonIfReady(List<ViewItDBResultWrapper> allOutstandingAskAmazonRequests) {
        // The checks run in order, and the first failure stops the flow with only a log line (plus
        // a metric for logged-out users): feature switch, then login, then an empty list of
        // pending requests.
        if (!ViewItWeblabHelper.isAskAmazonEnabled(mCurrentActivity)) {
            Log.d(TAG, "Ask Amazon is blocked by weblab.");
        } else if (!User.isLoggedIn()) {
            Log.d(TAG, "Non-logged in users cannot use Ask Amazon.");
            mMetricsLogger.logAskAmazonCustomerNotLoggedIn();
        } else if (!Util.isEmpty(allOutstandingAskAmazonRequests)) {
            Log.d(TAG, "User already has a pending Ask Amazon request.");
        } else {
            // No pending requests. Ask the service for status
            AskAmazonServiceInteractor interactor = new AskAmazonServiceInteractor();
            // The status reply is asynchronous; only onServiceReady continues into the capture,
            // while a not-ready reply just logs.
            interactor.sendQueueStatusRequest(mCurrentActivity, new OnAITLServiceStatusListener() {
                @Override
                public void onServiceReady() {
                    onAskAmazonReady();
                }

                @Override
                public void onServiceNotReady() {
                    Log.d(TAG, "AITL service is not ready.");
                }
            });
            // Logged right after sending, before any reply, so the count includes requests that
            // never get a ready answer.
            mMetricsLogger.logAskAmazonNumQueueStatusRequests(getAndIncrementNumStatusRequests());
        }
    }

    /**
     * Defaults to false, so the first start counts as a new user.
     */
    private static boolean isReturningAskAmazonUser() {
        return getSharedPreferences().getBoolean("has_used_ask_amazon", false);
    }

    private static void setIsReturningAskAmazonUser() {
        getSharedPreferencesEditor().putBoolean("has_used_ask_amazon", true).apply();
    }

    private static void setNeverAskAgainFlag(boolean neverAskAgainFlag) {
        getSharedPreferencesEditor().putBoolean("ask_amazon_tutorial_never_show", neverAskAgainFlag).apply();
    }

    private static boolean getNeverAskAgainFlag() {
        return getSharedPreferences().getBoolean("ask_amazon_tutorial_never_show", false);
    }

    /**
     * Reads the stored count, adds one, then stores and returns it; with nothing stored yet, the
     * first call returns 1.
     */
    private static int getAndIncrementNumStatusRequests() {
        SharedPreferences prefs = getSharedPreferences();
        int numRequests = prefs.getInt("ask_amazon_num_queue_status_requests", 0) + 1;
        prefs.edit().putInt("ask_amazon_num_queue_status_requests", numRequests).apply();
        return numRequests;
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    private static SharedPreferences getSharedPreferences() {
        // Uses the application context rather than the activity, so these static helpers work
        // without a presenter instance.
        ContextWrapper contextWrapper = new ContextWrapper(ScanItApplication.getInstance().getContext());
        return ScanItApplication.getScanItSharedPreferences(contextWrapper);
    }

    private void logMetricsForAskAmazonStarted() {
        // The first start logs the new-user metric and sets the flag, so every later start logs
        // the returning metric instead.
        if (isReturningAskAmazonUser()) {
            mMetricsLogger.logAskAmazonPromptedSearchReturning();
        } else {
            mMetricsLogger.logAskAmazonPromptedSearchNew();
            setIsReturningAskAmazonUser();
        }
        mMetricsLogger.logAskAmazonSearchedToClickStream();
    }

    /**
     * User's response to being prompted to "Take a photo?" or cancelling.
     */
    private enum State {
        NO_USER_RESPONSE,
        USER_CANCELLED,
        USER_OKAYED
    }

    /**
     * Handles the T2 preview dialog: send goes through the request presenter with the file already
     * set, retake opens PhotoRetakeActivity with request code 105, and try again cancels the same
     * way as the default dialog.
     */
    private class UserActionListenerT2 implements AskAmazonIntroUserActionListenerT2 {
        @Override
        public void onSendPicture() {
            mAskAmazonRequestPresenter.onSendRequest(mContext);
        }

        @Override
        public void onRetakePicture() {
            mMetricsLogger.logAskAmazonRetakePhoto();
            Intent intent = new Intent(mCurrentActivity, PhotoRetakeActivity.class);
            mCurrentActivity.startActivityForResult(intent, 105);
        }

        @Override
        public void onTryAgain() {
            mMetricsLogger.logAskAmazonNoThanks();
            onStateChanged(State.USER_CANCELLED);
        }
    }

    /**
     * Handles the default dialog; OK and cancel go through onStateChanged, so they work whether or
     * not the capture has finished.
     */
    private class UserActionListener implements AskAmazonIntroUserActionListener {
        @Override
        public void onStartAskAmazon() {
            logMetricsForAskAmazonStarted();
            onStateChanged(State.USER_OKAYED);
        }

        @Override
        public void onCancelAskAmazon() {
            mMetricsLogger.logAskAmazonNoThanks();
            mMetricsLogger.logAskAmazonTryAgainToClickStream();
            onStateChanged(State.USER_CANCELLED);
        }

        @Override
        public void onTextSearchRequested() {
            mMetricsLogger.logAskAmazonTypeInstead();
            mMetricsLogger.logAskAmazonTypeInsteadToClickStream();
            // Opens an empty text search and leaves mState unchanged.
            SearchUtil.launchBlankSearch(null);
        }
    }
}
