/*
 * Drives the on-screen guidance of an AR fragment: a bottom sheet message, an error overlay made
 * of an image and text, the onboarding manager, the tooltips state manager and the progress bar
 * manager. All of these are updated as the fragment reports tracking, placement, network and
 * dialog events. Shared flags tie the events together: mIsLowLightDisplayed mutes plane, surface
 * and anchor messages while the low-light warning is up, and mErrorMessageShowing keeps onboarding
 * from appearing over an error. Delayed work goes through one Handler, which runs the five-second
 * message hides and the three-second network poll, and onCleanUpMemory drops all of it.
 * initOnboardingManager must run before any method that touches mOnboardingManager, because that
 * field stays null until then.
 */
package com.a9.fez.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.a9.fez.R;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARViewDialogHelper;
import com.a9.fez.helpers.FirstTimeUserHelper;
import com.a9.fez.ui.ARCoreFragment;
import com.a9.fez.ui.onboarding.OnboardingManager;
import com.a9.fez.ui.onboarding.OnboardingManagerC;
import com.a9.fez.ui.progressbar.ProgressBarManager;
import com.amazon.mobile.mash.util.NetworkUtil;

import java.lang.reflect.Method;

public class MessagingStateManager {

    private TooltipState mTooltipsManager;
    private ARCoreFragment mFragment;
    private OnboardingManager mOnboardingManager;
    private ProgressBarManager mProgressBarManager;
    private View mParentView;
    private TextView mBottomSheetMessageTextView;

    private View mBottomSheetMessageParentView;
    private View mErrorImage;
    private View mErrorMessageLayout;
    private TextView mErrorTextView;

    private Handler mHandler;
    /**
     * Set once a loaded model reaches modelPlacedState, and never reset in this class.
     */
    private boolean mIsModelPlaced;

    /**
     * Used only in the constructor, where its inverse is handed to TooltipsStateManager.
     */
    private boolean mIsFirstTimeUser;
    private boolean mIsHorizontalMode;

    private boolean mIsLowLightDisplayed;

    // true while an error message is shown
    private boolean mErrorMessageShowing;

    public MessagingStateManager(ARCoreFragment fragment, View parentView,
            ProgressBarManager progressBarManager, boolean isHorizontalMode) {
        mFragment = fragment;
        mProgressBarManager = progressBarManager;
        mIsHorizontalMode = isHorizontalMode;

        // Horizontal mode checks the landscape onboarding record; otherwise the wall-mount record
        // is checked.
        ARExperienceType experienceType = mIsHorizontalMode ? ARExperienceType.LANDSCAPE
                : ARExperienceType.WALLMOUNT;
        mIsFirstTimeUser = FirstTimeUserHelper.getInstance()
                .isFirstTimeUserForOnboarding(experienceType);
        mParentView = parentView;

        mBottomSheetMessageTextView = parentView.findViewById(R.id.bottom_sheet_text);
        mBottomSheetMessageParentView = parentView.findViewById(R.id.bottom_sheet);
        mErrorImage = parentView.findViewById(R.id.loading_error_image);
        mErrorMessageLayout = parentView.findViewById(R.id.loading_error_text_layout);
        mErrorTextView = parentView.findViewById(R.id.loading_error_text);

        mTooltipsManager = new TooltipsStateManager(mFragment, parentView, !mIsFirstTimeUser);

        // The no-argument Handler binds to the calling thread's looper, so the constructor must
        // run on a thread that has one, normally the main thread that owns these views.
        mHandler = new Handler();
        mIsLowLightDisplayed = false;
        mErrorMessageShowing = false;

        mIsModelPlaced = false;
    }

    public void initOnboardingManager() {
        mOnboardingManager = new OnboardingManagerC(mFragment, mParentView,
                mIsHorizontalMode);
    }

    public void modelPlacedState(boolean isModelLoaded, boolean isLoadingFinish) {

        // Placement starts by clearing the error overlay and onboarding. hideErrorMessage also
        // makes the bottom sheet visible, and the not-loaded branch below hides it again.
        hideErrorMessage();
        mOnboardingManager.hideOnboarding();

        // While the model is still loading, the sheet is hidden and the loading message is shown.
        // If an engine error was flagged through setEngineErrorPlacingModel, the loading message
        // is swapped for the error overlay, carrying whatever text mErrorTextView last held.
        if (!isModelLoaded) {
            mBottomSheetMessageTextView.setVisibility(View.INVISIBLE);
            mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
            mProgressBarManager.showLoadingMessage();
            if (mEngineErrorPlacingModel){
                mProgressBarManager.hideLoadingMessage();
                showErrorMessage();
            }
        } else if (!isLoadingFinish || mProgressBarManager.isProgressBarVisible()) {
            mProgressBarManager.stopModelDownloadProgressBar();
            mBottomSheetMessageTextView.setVisibility(View.VISIBLE);
            mBottomSheetMessageParentView.setVisibility(View.VISIBLE);
            if (mIsHorizontalMode) {
                mBottomSheetMessageTextView
                        .setText(mFragment.getString(R.string.ARKitNewGuidanceText));
            } else {
                mBottomSheetMessageTextView
                        .setText(mFragment.getString(R.string.ARKitWallMoveObject));
            }

            // After 5000 ms the sheet is hidden and the tooltips advance, but only if the fragment
            // is still added, since its views may be gone by then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mFragment.isAdded()) {
                        mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
                        mTooltipsManager.modelPlacedState();
                    }
                }
            }, 5000);

        }
        // The tap-to-place and wall-align prompts no longer apply once a model is placed, so
        // either one is cleared; any other text stays.
        if (isModelLoaded) {
            mIsModelPlaced = true;

            boolean isTapToPlacePlaneVisualization = mBottomSheetMessageTextView.getText()
                    .equals(mFragment.getString(R.string.ARKitTapToPlacePlaneVisualization));
            boolean isWallAlignLine = mBottomSheetMessageTextView.getText()
                    .equals(mFragment.getString(R.string.ARKitWallAlignLine));

            if (isTapToPlacePlaneVisualization || isWallAlignLine) {
                mBottomSheetMessageTextView.setText("");
            }
        }
    }

    public void browseSheetClosed() {
        mTooltipsManager.browseSheetClosed();
    }

    /**
     * getY includes the view's translation, so this is the drawn position within the parent.
     */
    public float getBottomSheetMessageViewYCoordinate() {
        return mBottomSheetMessageParentView.getY();
    }

    public void setBottomSheetMessageViewVisibility(int visibility) {
        mBottomSheetMessageParentView.setVisibility(visibility);
    }

    /**
     * Freezing clears and hides the sheet; unFreezeState only notifies the tooltips and does not
     * bring the sheet back.
     */
    public void freezeState() {
        mOnboardingManager.onFreezeState();
        mTooltipsManager.freezeState();
        mBottomSheetMessageTextView.setText("");
        mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
    }

    public void unFreezeState() {
        mTooltipsManager.unFreezeState();
    }

    public void resetUIState(boolean isUserReset, boolean isPlaneDetected) {
        mTooltipsManager.resetUIState();
        mOnboardingManager.onResetUIState(isUserReset, isPlaneDetected);

        // A user-initiated reset hides the sheet and any other reset shows it; both clear the
        // loading and error-loading messages.
        if (isUserReset) {
            mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
        } else {
            mBottomSheetMessageParentView.setVisibility(View.VISIBLE);
        }
        mProgressBarManager.hideLoadingMessage();
        mProgressBarManager.hideErrorLoadingMessage();
    }

    /**
     * Clears and hides the sheet while a dialog is up; nothing here restores it.
     */
    public void dialogShowingState() {
        mTooltipsManager.dialogShowingState();
        mBottomSheetMessageTextView.setText("");
        mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the reset text without changing the sheet's visibility.
     */
    public void refreshCurrentASINState() {
        mBottomSheetMessageTextView.setText(R.string.ARKitResetButton);
        mTooltipsManager.refreshCurrentASINState();
    }

    public void onPlaneDetected(boolean isUserResetting, boolean enterFreezeMode) {
        // With low light showing, only the error overlay is hidden. mIsLowLightDisplayed stays
        // true until onLowLightNotification(false) clears it, so no guidance text is set here.
        if (mIsLowLightDisplayed) {
            hideErrorMessage();
        } else {
            mBottomSheetMessageParentView.setVisibility(View.VISIBLE);

            // During a user reset the sheet is shown, but its text and the onboarding are left as
            // they are.
            if (!isUserResetting) {
                if (mIsHorizontalMode) {
                    mBottomSheetMessageTextView
                            .setText(mFragment.getString(R.string.ARKitTapToPlacePlaneVisualization));
                } else {
                    mBottomSheetMessageTextView
                            .setText(mFragment.getString(R.string.ARKitWallAlignLine));
                }
                mOnboardingManager.hideOnboarding();
            }
        }
    }

    public void onPlaneNotDetected() {
        if (!mIsLowLightDisplayed) {
            // If onboarding is already up, the sheet is just shown again; otherwise onboarding is
            // started, unless an error is showing.
            if (isOnboardingMessagesShowing()) {
                mBottomSheetMessageParentView.setVisibility(View.VISIBLE);
            } else {
                showOnboarding();
            }
        }
    }

    public void onAnchorLost() {
        if (!mIsLowLightDisplayed) {
            mBottomSheetMessageTextView.setText("");
        }
    }

    public void onSurfaceNotDetected() {
        if (!mIsLowLightDisplayed) {
            mBottomSheetMessageParentView.setVisibility(View.VISIBLE);
            mBottomSheetMessageTextView.setText(mFragment.getString(R.string.ARKitSurfaceNotDetectedMessage));

            // The surface message hides itself after 5000 ms if the fragment is still added.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFragment.isAdded()) {
                        mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Shared by the low-light, excessive-motion and insufficient-features handlers when their
     * condition ends. It clears the low-light flag no matter which of the three ended.
     */
    private void hideARCoreErrorNotification(boolean isOnboardingCurrentlyShowing) {
        mIsLowLightDisplayed = false;
        if (mFragment.isAdded()) {
            hideErrorMessage();
            if (mFragment.getModelIsPlaced()) {
                mBottomSheetMessageTextView.setText("");
            }

            // Onboarding comes back only if it was visible when the clearing call arrived and no
            // model has been set.
            if (isOnboardingCurrentlyShowing && !mFragment.mIsModelSet) {
                showOnboarding();
            }
        }
    }

    public void onLowLightNotification(boolean isLowLight) {
        // Sampled on every call: the true branch uses it only to decide whether to hide
        // onboarding, and the false branch passes it on to decide whether onboarding returns.
        boolean isOnboardingCurrentlyShowing = mOnboardingManager.isOnboardingVisible();
        if (isLowLight) {
            // Unlike the motion and feature warnings, low light sets a flag that mutes plane,
            // surface and anchor messages until it clears.
            mIsLowLightDisplayed = true;
            if (isOnboardingCurrentlyShowing) {
                mOnboardingManager.hideOnboarding();
            }
            mErrorTextView.setText(mFragment.getString(R.string.ARKitLowLighting));
            mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
            showErrorMessage();
        } else {
            hideARCoreErrorNotification(isOnboardingCurrentlyShowing);
        }
    }

    public void onExcessiveMotionNotification(boolean isExcessiveMotion) {
        boolean isOnboardingCurrentlyShowing = mOnboardingManager.isOnboardingVisible();
        if (isExcessiveMotion) {
            if (isOnboardingCurrentlyShowing) {
                mOnboardingManager.hideOnboarding();
            }
            mErrorTextView.setText(mFragment.getString(R.string.ARKitMoveSlow));
            mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
            showErrorMessage();
        } else {
            hideARCoreErrorNotification(isOnboardingCurrentlyShowing);
        }
    }

    public void onInsufficientFeaturesNotification(boolean isInsufficientFeatures) {
        boolean isOnboardingCurrentlyShowing = mOnboardingManager.isOnboardingVisible();
        if (isInsufficientFeatures) {
            if (isOnboardingCurrentlyShowing) {
                mOnboardingManager.hideOnboarding();
            }
            mErrorTextView.setText(mFragment.getString(R.string.ARKitNewSurface));
            mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
            showErrorMessage();
        } else {
            hideARCoreErrorNotification(isOnboardingCurrentlyShowing);
        }
    }

    public boolean isOnboardingMessagesShowing() {
        return mOnboardingManager.isOnboardingVisible();
    }

    public void onASINSelected() {
        hideErrorMessage();
    }

    public void onCleanUpMemory() {
        mTooltipsManager.onCleanUpMemory();
        mProgressBarManager.onCleanUpMemory();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onShowNetworkErrorMessage() {
        // Onboarding visibility is captured before it is hidden, so the network poll can bring
        // onboarding back after reconnecting.
        boolean isOnboardingCurrentlyShowing = mOnboardingManager.isOnboardingVisible();
        mOnboardingManager.hideOnboarding();
        mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
        // When isMobileDataEnabled reports false, including when its reflective lookup fails, the
        // cellular dialog is shown instead and no poll starts.
        if (!isMobileDataEnabled()) {
            onShowCellularNetworkError();
        } else {
            mErrorTextView.setText(mFragment.getString(R.string.ARKitNetworkMessage));
            showErrorMessage();
            checkNetworkEveryThreeSeconds(isOnboardingCurrentlyShowing);
        }
    }


    public void onShowMiscellaneousErrorMessage() {
        mErrorTextView.setText(mFragment.getString(R.string.ARKitGeneralErrorV2));
        mBottomSheetMessageParentView.setVisibility(View.INVISIBLE);
        showErrorMessage();
    }

    public void onShowCellularNetworkError() {
        ARViewDialogHelper.getInstance(mFragment.getContext()).displayCellularNetworkError();
    }

    /**
     * Calls the connectivity manager's getMobileDataEnabled by reflection. Any exception, such as
     * the method not existing on the device's ConnectivityManager class, leaves the result false.
     */
    private boolean isMobileDataEnabled() {
        Object connectivityService = mFragment.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) connectivityService;

        boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
            e.printStackTrace();
        }
        return mobileDataEnabled;
    }

    /**
     * Polls connectivity every 3000 ms, reposting itself while disconnected. On reconnect it
     * removes every pending callback on mHandler, including the five-second message hides. It then
     * sets mIsModelSet to true before resuming ARCore and showing the browse sheet. wasModelSet
     * keeps the earlier value, so onboarding returns only if it was showing and no model had been
     * set.
     */
    private void checkNetworkEveryThreeSeconds(final boolean isOnboardingCurrentlyShowing) {

        Runnable checkNetwork = new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    if (!NetworkUtil.isConnected(mFragment.getContext())) {
                        mHandler.postDelayed(this, 3000);
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                        boolean wasModelSet = mFragment.mIsModelSet;
                        mFragment.mIsModelSet = true;
                        mFragment.resumeARCore();
                        mFragment.showBrowseSheet();
                        hideErrorMessage();

                        if (isOnboardingCurrentlyShowing && !wasModelSet) {
                            showOnboarding();
                        }
                    }
                }
            }
        };
        mHandler.postDelayed(checkNetwork, 3000);
    }

    /**
     * The overlay stays until hideErrorMessage runs, and the flag blocks showOnboarding in the
     * meantime.
     */
    private void showErrorMessage() {
        mErrorMessageShowing = true;
        mErrorImage.setVisibility(View.VISIBLE);
        mErrorMessageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The bottom sheet is made visible on every call, even when no error was showing.
     */
    private void hideErrorMessage() {
        mErrorMessageShowing = false;
        if (mErrorImage.getVisibility() == View.VISIBLE
                || mErrorMessageLayout.getVisibility() == View.VISIBLE) {
            mErrorImage.setVisibility(View.GONE);
            mErrorMessageLayout.setVisibility(View.GONE);
        }
        mBottomSheetMessageParentView.setVisibility(View.VISIBLE);
    }

    private void showOnboarding() {
        if (mErrorMessageShowing) {
            return;
        }

        mOnboardingManager.showOnboarding();
    }

    /**
     * Sets the same view as setBottomSheetMessageViewVisibility.
     */
    public void setPlaceModelTextView(int visibility) {
        mBottomSheetMessageParentView.setVisibility(visibility);
    }

    /**
     * Defaults to false, and is read only when modelPlacedState sees a model that is not loaded.
     */
    private boolean mEngineErrorPlacingModel;

    public void setEngineErrorPlacingModel(boolean engineErrorPlacingModel) {
        mEngineErrorPlacingModel = engineErrorPlacingModel;
    }
}
