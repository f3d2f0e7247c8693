/*
 * Coordinates the on-screen state of an AR product viewer around one ARCoreFragment. It looks up
 * buttons in the holder fragment's view and wires their clicks. It then switches control
 * visibility as the engine reports plane detection, anchor placement or loss, freezing, errors,
 * refreshes and product selection. Message and progress-bar work is handed to a
 * MessagingStateManager and a ProgressBarManager built in the constructor, and ARViewMetrics
 * records each transition. Shared flags (frozen, model showing, viewing started, rendered before)
 * decide which metrics fire and what each handler changes. One Handler carries the delayed tasks,
 * and many transitions clear its whole queue first so stale delayed work does not run after the
 * state has moved on.
 */
package com.a9.fez;

import android.app.Activity;
import android.content.Context;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARFezMetricsHelper;
import com.a9.fez.helpers.ARViewDialogHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FirstTimeUserHelper;
import com.a9.fez.helpers.config.ARViewConfigProvider;
import com.a9.fez.main.MainFragment;
import com.a9.fez.messaging.MessagingStateManager;
import com.a9.fez.ui.ARCoreFragment;
import com.a9.fez.ui.ARViewHolderFragment;
import com.a9.fez.ui.progressbar.ProgressBarManager;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.util.DetailsPageLauncher;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.PrimeDayBannerView;
import com.amazon.vsearch.util.VSearchMarketingUtility;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class ARViewStateManager {

    private Button mFreezeButton;
    private View mShareImageLayout;
    private ImageView mShareButton;
    private View mShowProductDetailLayout;
    private View mShowProductDetailButton;
    private View mRefreshAsinButton;
    /**
     * Set when sharing starts, so onResume leaves a frozen image frozen while the share flow is in
     * front; cleared by onUnFreeze.
     */
    private boolean mShareScreenIsVisible = false;
    /**
     * Guards the first-render metric and the session counter; basicResetUI clears it so the next
     * placement counts again.
     */
    private boolean mHasRenderedBefore = false;
    /**
     * Makes the first-plane metric fire once per reset.
     */
    private boolean mHasDetectedPlane = false;
    private boolean mHasLostAnchor = false;
    /**
     * Grows by one for each first render after a reset, e.g. place, reset, place again gives 2.
     */
    private int mNumbersOfModelInSession = 0;
    private PrimeDayBannerView mPrimeDayBannerView;
    private ProgressBarManager mProgressBarManager;
    /**
     * True between the viewing-started and viewing-ended metrics, so onModelCovered logs the end
     * at most once per start.
     */
    private boolean mViewingStarted = false;
    // Flag to distinguish when a model was shown
    private boolean mIsModelShowing = false;
    // Displays only the first time the fragment is opened
    private boolean mIsShowingInitialization = true;
    private boolean mIsFirstTimeUser = false;
    /**
     * Static, so every instance shares it and isFrozen() can read it without an instance; written
     * by basicResetUI, onFreeze and onUnFreeze.
     */
    private static boolean mIsFrozen;
    /**
     * Queue for the delayed initialization-clear and refresh tasks;
     * removeCallbacksAndMessages(null) elsewhere drops every pending task at once.
     */
    private Handler mHandler;
    private MessagingStateManager mMessagingManager;
    private ARViewHolderFragment mHolderFragment;
    private ARCoreFragment mFragment;
    /**
     * Keeps the network-error metric to one log per instance.
     */
    private boolean isNetworkErrorDisplayedLogged = false;
    private boolean mIsHorizontalMode = true;
    /**
     * Master switch for the refresh button; setRefreshButtonEnabled does nothing while it is
     * false.
     */
    private boolean mIsRefreshButtonEnabled;
    private boolean mIsRelatedItems;
    /**
     * Cached lazily; 0f means not yet read, so a real coordinate of 0 is read again on each
     * animation call.
     */
    private float mBottomSheetDefaultY = 0f;
    private boolean mIsProductDetailsSupported;
    private ARViewDialogHelper mDialogHelper;
    /**
     * Created on the first freeze and released in cleanUpMemory, after which the next freeze
     * creates it again.
     */
    private MediaActionSound mShutterSound;


    /**
     * Steps are ordered: the holder fragment and mode flags must be set before bindUI reads them,
     * the progress bar manager must exist before MessagingStateManager receives it, and
     * setupOnBoarding runs last because it calls into mMessagingManager.
     */
    public ARViewStateManager(ARCoreFragment fragment) {
        mFragment = fragment;
        mHandler = new Handler();
        mHolderFragment = mFragment.getHolderFragment();
        mDialogHelper = ARViewDialogHelper.getInstance(mFragment.getActivity());
        // "Horizontal" selects the LANDSCAPE onboarding type; any other orientation string selects
        // WALLMOUNT.
        mIsHorizontalMode = ARCoreFragment.getOrientationForLogging().equals("Horizontal");
        mIsRefreshButtonEnabled = true;

        ARExperienceType type = mIsHorizontalMode ?
                ARExperienceType.LANDSCAPE : ARExperienceType.WALLMOUNT;

        // First-time users do not get the product details layout shown by onResetUI.
        mIsFirstTimeUser = FirstTimeUserHelper.getInstance().isFirstTimeUserForOnboarding(type);
        // Read once; when true, getSpecialtyCategories also asks the selection view for related
        // items.
        mIsRelatedItems = ARViewConfigProvider.getARLocaleFeaturesConfig().isFeatureSupportedInLocale("ARVIEW_ASINSIMS");
        mIsProductDetailsSupported = false;
        bindUI();
        setupSubManagers();
        mMessagingManager = new MessagingStateManager(mFragment, mHolderFragment.getView(), mProgressBarManager, mIsHorizontalMode);
        setupOnBoarding();
    }

    /**
     * Binds UI elements from the fragment's layout
     */
    public void bindUI() {
        // Every lookup goes through the holder fragment's root view, so bindUI can only run once
        // that view exists.
        mFreezeButton = mHolderFragment.getView().findViewById(R.id.markerless_freeze_button);
        mShareImageLayout = mHolderFragment.getView().findViewById(R.id.share_button_layout);
        // On a rebind the share layout reflects the current state; before any model is placed
        // mIsModelShowing is false, so it starts invisible.
        if (mIsModelShowing && !mIsFrozen) {
            mShareImageLayout.setVisibility(View.VISIBLE);
        } else {
            mShareImageLayout.setVisibility(View.INVISIBLE);
        }
        mShareButton = mHolderFragment.getView().findViewById(R.id.share_button);
        mShowProductDetailLayout = mHolderFragment.getView().findViewById(R.id.product_details_page_button_layout);
        mShowProductDetailButton = mHolderFragment.getView().findViewById(R.id.product_details_page_button);
        mRefreshAsinButton = mHolderFragment.getView().findViewById(R.id.refresh_asin_button);
        mHolderFragment.setProductSelectionViewEnabled(isProductSelectionEnabled());

        mShowProductDetailButton.setOnClickListener(view -> {
            showProductDetails();
        });

        mFreezeButton.setOnClickListener(view -> {
            freezeScreen();
        });

        setShareButtonClickListener();

        // The refresh click handler is attached only when the layout contains that button.
        if (mRefreshAsinButton != null) {
            mRefreshAsinButton.setOnClickListener(view -> {
                onRefreshCurrentASIN();
            });
        }
        // The banner is looked up on the activity rather than the holder view, so it is sized only
        // when it is found.
        mPrimeDayBannerView = mFragment.getActivity().findViewById(R.id.prime_day_deal_view);

        if (mPrimeDayBannerView != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mFragment.getActivity().getWindowManager()
                    .getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Height is 10/45 of the screen width, multiplied before dividing to keep integer
            // precision; a 1080 px wide screen gives 10800 / 45 = 240 px.
            int bannerHeight = (width * 10) / 45;
            mPrimeDayBannerView.getLayoutParams().height = bannerHeight;
            mPrimeDayBannerView.getLayoutParams().width = width;
            mPrimeDayBannerView.requestLayout();
        }


        // mIsProductDetailsSupported is set false in the constructor, which leads here to the else
        // branch that shows both detail views.
        if (mIsProductDetailsSupported && mIsHorizontalMode) {
            mShowProductDetailButton.setVisibility(View.GONE);
        } else {
            mShowProductDetailButton.setVisibility(View.VISIBLE);
            mShowProductDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Freeze-button handler: plays the shutter sound, freezes, and hides the loading error, all
     * skipped while the product selection view is visible.
     */
    private void freezeScreen() {
        // Used so the user cannot freeze over the Product Selection Carousel
        if (mHolderFragment.getProductSelectionView().getVisibility() != View.VISIBLE) {
            playCameraShutterClickSound();
            onFreeze();
            // Hide any loading error message on the paused screen
            mProgressBarManager.hideErrorLoadingMessage();
        }
    }

    private void setShareButtonClickListener() {
        mShareButton.setOnClickListener(view -> {
            shareFrozenImage();
        });
    }

    /**
     * Builds the details URL for the current ASIN with a "fez_3D" click-stream tag, then either
     * opens it in a webview or launches the details page. The viewer finishes in both paths, and
     * the selection metric is logged after either.
     */
    private void showProductDetails() {
        String url = DetailsPageLauncher.getDetailsUrl(
                mFragment.getActivity(),
                new ProductController(mFragment.getASIN(), new ClickStreamTag("fez_3D")), null);
        //check if new navigation enabled
        NavigationService navigationServiceIfEnabled = ShopKitProvider.getService(NavigationService.class);
        // A null service or a disabled one falls back to DetailsPageLauncher.
        if (navigationServiceIfEnabled != null && navigationServiceIfEnabled.isEnabled()) {
            // The activity is taken before onFinish, so the webview is opened with the activity
            // that was current before finishing began.
            FragmentActivity activity = mHolderFragment.getActivity();
            onFinish();
            WebUtils.openWebview(activity, url);
        } else {
            DetailsPageLauncher.launch(
                    mFragment.getActivity(),
                    url,
                    new ClickStreamTag("fez_3D"),
                    0);
            onFinish();
        }
        ARViewMetrics.getInstance().logViewerDetailsSelectedFrom(mFragment.getASIN(), "DetailPage");
    }

    private void setupSubManagers() {
        mProgressBarManager = new ProgressBarManager(mFragment);
    }

    /**
     * Collects the onboarding views: the selection button when product selection is enabled, and
     * the details layout in horizontal mode. It then starts onboarding in the messaging manager,
     * which must already exist.
     */
    public void setupOnBoarding() {
        String asin = "";
        // With no fragment the ASIN stays empty, which counts as the first-ASIN case.
        if (mFragment != null) {
            asin = mFragment.getASIN();
        }
        boolean isFirstASIN = TextUtils.isEmpty(asin);
        List onboardingMessages = new LinkedList();
        if (isProductSelectionEnabled()) {
            onboardingMessages.add(mHolderFragment.getProductSelectionButtonView());
        }
        if (mIsHorizontalMode) {
            onboardingMessages.add(mShowProductDetailLayout);
        }
        mMessagingManager.initOnboardingManager();
    }

    /**
     * Unfreezes unless the share screen is showing, then resets the UI
     */
    public void onResume() {
        // Returning from the share flow keeps the frozen frame; onResetUI runs in every case.
        if (mIsFrozen && !mShareScreenIsVisible) {
            onUnFreeze();
        }
        onResetUI();
    }

    public void onShowBrowseSheet() {
        mProgressBarManager.hideErrorLoadingMessage();
        ARViewMetrics.getInstance().logViewerBrowseSheetDisplayed();
    }

    public void onHelpPressed() {
        mProgressBarManager.hideErrorLoadingMessage();
    }

    public void onARBackButtonPressed() {
        // Passing true means an unfrozen back also sets result code 1003 on the host activity
        // before finishing.
        onBackPressed(true);
        mProgressBarManager.hideErrorLoadingMessage();
    }

    /**
     * Unfreezes when frozen, otherwise cleans up and finishes.
     */
    public void onBackPressed(boolean navigateBackToMainPage) {
        // While frozen, back only unfreezes and logs, so the viewer stays open; otherwise it
        // cleans up and finishes.
        if (mIsFrozen) {
            onUnFreeze();
            ARViewMetrics.getInstance().logViewerBackSelected();
        } else {
            cleanUpMemory();
            if (navigateBackToMainPage) {
                mFragment.getActivity().setResult(1003);
            }
            onFinish();
        }
    }

    /**
     * Cleans up memory. Removes callbacks and calls onCleanUpMemory for the messaging manager.
     */
    public void cleanUpMemory() {
        if (mHandler != null) {
            // Drops every pending delayed task, including the initialization-clear and refresh
            // runnables.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mMessagingManager != null) {
            mMessagingManager.onCleanUpMemory();
        }
        if (mShutterSound != null) {
            mShutterSound.release();
            mShutterSound = null;
        }
    }

    public void onResetUI() {
        // If Model is already placed we are NOT resetting
        if (!mFragment.getModelIsPlaced()) {
            basicResetUI();
        }

        // An empty or null ASIN means nothing has been chosen yet. In that case the details layout
        // is hidden and the browse sheet is forced open, with its display metric logged only when
        // it was not already visible.
        boolean isFirstASIN = TextUtils.isEmpty(mFragment.getASIN());
        mMessagingManager.resetUIState(isFirstASIN, mFragment.getModelIsPlaced());
        if (isFirstASIN) {
            mShowProductDetailLayout.setVisibility(View.GONE);

            if (mHolderFragment.getProductSelectionView().getVisibility() != View.VISIBLE) {
                ARViewMetrics.getInstance().logViewerBrowseSheetDisplayed();
                mHolderFragment.getProductSelectionView().setVisibility(View.VISIBLE);
            }
        } else {
            if (!mIsFirstTimeUser) {
                mShowProductDetailLayout.setVisibility(View.VISIBLE);
            }
            // Clear the initialization flag after 2 seconds
            if (mIsShowingInitialization) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFragment.isAdded()) {
                                mIsShowingInitialization = false;
                            }
                        }
                    }, 2000);
                }
            }
        }

        // A visible sheet is driven to its fully open offset 1f.
        if (mHolderFragment.getProductSelectionView().getVisibility() == View.VISIBLE) {
            mHolderFragment.onBrowseSheetFromButtonAnimation(1f);
        }
    }

    private void basicResetUI() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Must come before the flags are cleared, because onModelCovered needs mViewingStarted and
        // mIsModelShowing still true to log the viewing-ended metric.
        onModelCovered();
        mIsModelShowing = false;
        mHasDetectedPlane = false;
        mHasRenderedBefore = false;
        mViewingStarted = false;
        mIsFrozen = false;
        mHasLostAnchor = false;
        mShareImageLayout.setVisibility(View.GONE);
        // The selection layout is shown only in horizontal mode and is touched only when the
        // browse sheet is enabled.
        if (mHolderFragment.getIsBrowseSheetEnabled()) {
            if (mIsHorizontalMode) {
                mHolderFragment.getShowProductSelectionLayout().setVisibility(View.VISIBLE);
            } else {
                mHolderFragment.getShowProductSelectionLayout().setVisibility(View.GONE);
            }
        }
        // Stays hidden until onAnchorPlaced shows it for a set model.
        mFreezeButton.setVisibility(View.INVISIBLE);
    }

    public void onPlaneNotDetected() {
        mMessagingManager.onPlaneNotDetected();
    }

    /**
     * Called when a plane is detected.
     *
     * @param surfaceIsReady If the surface is ready.
     */
    public void onPlaneDetected(boolean surfaceIsReady) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Log the first plane detection while onboarding messages are showing
        if (mMessagingManager.isOnboardingMessagesShowing() && !mHasDetectedPlane) {
            mHasDetectedPlane = true;
            ARViewMetrics.getInstance().logViewerPlaneDetectedFirstTime(mFragment.getASIN());
        }

        mMessagingManager.onPlaneDetected(mFragment.getModelIsPlaced(), surfaceIsReady);
    }

    /**
     * If the model is placed
     *
     * @param dismissProgessBar Whether the progress bar should be dismissed
     */
    public void onAnchorPlaced(boolean dismissProgessBar) {
        // Messaging is told of the placement whether or not a model is set.
        mHasLostAnchor = false;
        mMessagingManager.modelPlacedState(mFragment.mIsModelSet, dismissProgessBar);
        if (mFragment.mIsModelSet) {
            // True when the caller did not ask to dismiss the progress bar, or the bar is still
            // visible. Example: dismiss=true with the bar already hidden skips the metrics and
            // leaves the freeze button as it was, while dismiss=false always logs.
            if (!dismissProgessBar || mProgressBarManager.isProgressBarVisible()) {
                mViewingStarted = true;
                mIsModelShowing = true;
                ARViewMetrics.getInstance().logViewerASINViewingStartedWithTimers(mFragment.getASIN());
                mFreezeButton.setVisibility(View.VISIBLE);
                ARViewMetrics.getInstance().logViewerASINRendered(mFragment.getASIN(), ARFezMetricsHelper.getInstance().getRenderAttribution());
                // Prime Day
                if (mPrimeDayBannerView != null) {
                    VSearchMarketingUtility.getInstance().canShowPrimeDayDeal(mPrimeDayBannerView);
                }
                // Only the first render after a reset counts toward mNumbersOfModelInSession and
                // the first-render metric.
                if (!mHasRenderedBefore) {
                    mNumbersOfModelInSession++;
                    ARViewMetrics.getInstance().logViewerASINRenderedFirstTime(mFragment.getASIN(), ARFezMetricsHelper.getInstance().getRenderAttribution());
                    mHasRenderedBefore = true;
                }
            }
        }
        if (mFragment.mIsModelSet) {
            // Vibrate
            Vibrator v;
            // Vibrates for 100 ms on every placement with a set model, regardless of the
            // progress-bar condition.
            v = (Vibrator) mFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
            if (!dismissProgessBar || mProgressBarManager.isProgressBarVisible()) {
                getSpecialtyCategories();
            }
            // Re-enabled only when not frozen; setRefreshButtonEnabled also ignores horizontal
            // mode.
            if (!mIsFrozen) {
                setRefreshButtonEnabled(true);
            }
            mMessagingManager.setPlaceModelTextView(View.GONE);
        }
    }


    /**
     * Runs only in horizontal mode with the browse sheet enabled. It hands the current ASIN to the
     * selection view and requests related items when that feature is on.
     */
    private void getSpecialtyCategories() {
        if (!(mIsHorizontalMode && mHolderFragment.getIsBrowseSheetEnabled())) {
            return;
        }
        mHolderFragment.getProductSelectionView().setASIN(mFragment.getASIN());
        if (mIsRelatedItems) {
            mHolderFragment.getProductSelectionView().onReceiveRelatedItems();
        }
    }

    public void onAnchorLost() {
        // In non-horizontal mode this dims the refresh button until an anchor is placed again.
        mHasLostAnchor = true;
        setRefreshButtonEnabled(false);
        mMessagingManager.onAnchorLost();
    }

    public void onSurfaceNotDetected() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mMessagingManager.onSurfaceNotDetected();
    }

    public void onModelCovered() {
        // Ends the viewing timer only if it was started and the model is showing. mViewingStarted
        // is cleared but mIsModelShowing is not, so repeated calls from dialogs, resets and finish
        // log once per start.
        if (mViewingStarted && mIsModelShowing) {
            ARViewMetrics.getInstance().logViewerASINViewingEndedWithTimers(mFragment.getASIN());
            mViewingStarted = false;
        }
    }

    public void onSnapshot() {
        mHolderFragment.setUIEnabled(true);
    }

    public void onFreeze() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Low-light, motion and feature notifications are ignored while this is set.
        mIsFrozen = true;
        mFragment.freezeEngine();
        mShareImageLayout.setVisibility(View.VISIBLE);
        mMessagingManager.freezeState();
        mFreezeButton.setVisibility(View.INVISIBLE);
        mHolderFragment.getShowProductSelectionLayout().setVisibility(View.GONE);
        // onUnFreeze shows it again only outside horizontal mode and while the master switch is
        // on.
        mRefreshAsinButton.setVisibility(View.GONE);
    }

    private void playCameraShutterClickSound() {
        // Loaded once and reused for every freeze until cleanUpMemory releases it.
        if (mShutterSound == null) {
            mShutterSound = new MediaActionSound();
            mShutterSound.load(MediaActionSound.SHUTTER_CLICK);
        }
        mShutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Sets the UI to defaults after user unFreeze
     * unFreeze either by back button or resume
     */
    public void onUnFreeze() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cleared here too, so a later onResume does not see a stale share state.
        mShareScreenIsVisible = false;
        mIsFrozen = false;
        mFragment.unFreezeEngine();
        mHolderFragment.setUIEnabled(true);
        mShareImageLayout.setVisibility(View.GONE);
        mFreezeButton.setVisibility(View.VISIBLE);

        if (mHolderFragment.getIsBrowseSheetEnabled()) {
            if (mIsHorizontalMode) {
                mHolderFragment.getShowProductSelectionLayout().setVisibility(View.VISIBLE);
            } else {
                mHolderFragment.getShowProductSelectionLayout().setVisibility(View.GONE);
            }
        }
        mShowProductDetailLayout.setVisibility(View.VISIBLE);

        mMessagingManager.unFreezeState();

        // Horizontal mode resets when the anchor is gone, other modes when no model is placed.
        // onResetUI then does a full reset only if no model is placed.
        if (mIsHorizontalMode) {
            // Reset when there is no anchor
            if (!mFragment.doesAnchorExist()) {
                onResetUI();
            }
        } else {
            if (mIsRefreshButtonEnabled) {
                mRefreshAsinButton.setVisibility(View.VISIBLE);
            }
            // Reset when no model is placed
            if (!mFragment.getModelIsPlaced()) {
                onResetUI();
            }
        }

    }

    public void onFinish() {
        // An activity that is null, destroyed or finishing gets no close metric, dialog dismissal
        // or finish call.
        if (hostActivityFinished()) {
            return;
        }
        ARViewMetrics.getInstance().logViewerCloseSelected();
        mDialogHelper.dismissDialog();
        onModelCovered();
        // Only a MainFragment parent is asked to finish; any other parent is left as is.
        if (mHolderFragment != null && mHolderFragment.getParentFragment() instanceof MainFragment) {
            ((MainFragment) mHolderFragment.getParentFragment()).finish();
        }
    }

    private boolean hostActivityFinished() {
        Activity hostActivity = mFragment.getActivity();
        return hostActivity == null || hostActivity.isDestroyed() || hostActivity.isFinishing();
    }

    public void showBrowseSheet() {
        mHolderFragment.showBrowseSheet();
    }

    public boolean isLoadingASIN() {
        // Loading means the progress bar is currently visible.
        return mProgressBarManager.isProgressBarVisible();
    }

    public boolean isShowingInitialization() {
        // Stays true until 2 s after the first reset with a non-empty ASIN, unless that delayed
        // task is cancelled.
        return mIsShowingInitialization;
    }

    /**
     * Cancels animations and hides messages
     */
    public void onDialogShown() {
        // Shared entry for the error handlers: it cancels pending tasks, switches messaging to its
        // dialog state and ends the viewing timer.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mMessagingManager.dialogShowingState();
        onModelCovered();
    }

    public void onNetworkError() {
        onDialogShown();
        mMessagingManager.onShowNetworkErrorMessage();
        //Logging network error only first time
        if (!isNetworkErrorDisplayedLogged) {
            ARViewMetrics.getInstance().logViewerNetworkErrorDisplayed(mFragment.getASIN());
            isNetworkErrorDisplayedLogged = true;
        }
    }

    public void onFailureToLoadModelError() {
        onDialogShown();
        mMessagingManager.onShowMiscellaneousErrorMessage();
        // Unlike the network error, this metric is logged on every occurrence.
        ARViewMetrics.getInstance().logViewerFailureToLoadModelErrorDisplayed(mFragment.getASIN());
    }

    /**
     * Shows an error message when an upgrade is needed
     */
    public void onUpgradeNeeded() {
        onDialogShown();
        mMessagingManager.onShowMiscellaneousErrorMessage();
    }

    public void onLowLightNotification(boolean showLowLightNotification) {
        // Notifications are ignored while frozen, so no hints appear over a paused frame; the two
        // handlers below follow the same rule.
        if (!mIsFrozen) {
            mMessagingManager.onLowLightNotification(showLowLightNotification);
        }
    }

    public void onExcessiveMotionNotification(boolean showExcessiveMotionNotification) {
        if (!mIsFrozen) {
            mMessagingManager.onExcessiveMotionNotification(showExcessiveMotionNotification);
        }
    }

    public void onInsufficientFeaturesNotification(boolean showinsufficientFeaturesNotification) {
        if (!mIsFrozen) {
            mMessagingManager.onInsufficientFeaturesNotification(showinsufficientFeaturesNotification);
        }
    }

    public void onBrowseSheetFromButtonAnimation(float slideOffset) {
        // The messaging view's Y is read the first time the sheet animates.
        if (mBottomSheetDefaultY == 0f) {
            mBottomSheetDefaultY = mMessagingManager.getBottomSheetMessageViewYCoordinate();
        }
        // Fade the freeze button as the sheet opens
        mFreezeButton.setAlpha(1f - slideOffset);
    }

    public void onBrowseSheetAnimationStart() {

    }

    public boolean onASINSelected(String asin) {
        // The fragment decides whether the ASIN is new; choosing the same one returns false and
        // changes nothing.
        boolean isNewASIN = mFragment.launchARCoreForASIN(asin);
        if (!isNewASIN) {
            return false;
        }
        mHolderFragment.getProductSelectionView().setASIN(asin);
        mProgressBarManager.hideErrorLoadingMessage();
        mShowProductDetailLayout.setVisibility(View.VISIBLE);
        // Hidden until onAnchorPlaced shows it for the newly loaded model.
        mFreezeButton.setVisibility(View.INVISIBLE);
        mMessagingManager.onASINSelected();
        return true;
    }

    public void onBrowseSheetCloseClick() {
        // Pending tasks are cancelled only when getASIN() returns null, i.e. the sheet was closed
        // without any product loaded.
        if (mFragment.getASIN() == null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mMessagingManager.browseSheetClosed();
    }

    public ProgressBarManager getProgressBarManager() {
        return mProgressBarManager;
    }

    public static boolean isFrozen() {
        return mIsFrozen;
    }

    public boolean isModelShowing() {
        return mIsModelShowing;
    }

    public void setBottomSheetVisibility(int visibility) {
        mMessagingManager.setBottomSheetMessageViewVisibility(visibility);
    }

    public void setIsHorizontalMode(boolean isHorizontalMode) {
        // Only the field changes; views already configured keep their state until the next bind or
        // reset reads the flag.
        mIsHorizontalMode = isHorizontalMode;
    }

    public void onRefreshCurrentASIN() {
        // The refreshing flag stays set until the delayed task below clears it.
        mFragment.setRefreshing(true);
        // for Refresh current ASIN we want the bottomsheet to show in case we removed it
        setBottomSheetVisibility(View.VISIBLE);
        mMessagingManager.refreshCurrentASINState();
        setRefreshButtonEnabled(false);
        // show the product details layout and hide the Freeze button
        mShowProductDetailLayout.setVisibility(View.VISIBLE);
        mFreezeButton.setVisibility(View.INVISIBLE);

        // Delay the refresh by one second
        mHandler.postDelayed(() -> {
            mFragment.refreshCurrentASIN();
            onResetUI();
            mFragment.setRefreshing(false);
        }, 1000);
    }

    public void setRefreshButtonEnabled(boolean isRefreshButtonEnabled) {
        // No-op when the master switch is off or in horizontal mode. Enabling makes the button
        // visible, opaque and clickable; disabling leaves it visible at half alpha and
        // unclickable.
        if (!mIsRefreshButtonEnabled || mIsHorizontalMode) {
            return;
        }
        if (isRefreshButtonEnabled) {
            mRefreshAsinButton.setVisibility(View.VISIBLE);
            mRefreshAsinButton.setAlpha(1f);
            mRefreshAsinButton.setClickable(true);
        } else {
            mRefreshAsinButton.setAlpha(.5f);
            mRefreshAsinButton.setClickable(false);
        }
    }

    public boolean isProductSelectionEnabled() {
       // Needs both the browse sheet enabled and horizontal mode.
       return (mHolderFragment.getIsBrowseSheetEnabled() && mIsHorizontalMode);
    }

    public void onBuyingDetailsSelected() {
        // Takes the same path as the product details button, including finishing the viewer.
        showProductDetails();
    }

    /**
     * Launch snapshot share view
     */
    private void shareFrozenImage() {
        // Marking the share screen first keeps onResume from unfreezing while the fragment asks
        // for the write permission.
        mShareScreenIsVisible = true;
        mFragment.requestWriteExternalPermission();
        mProgressBarManager.hideErrorLoadingMessage();
    }

    public void setEngineErroPlacingModel(boolean isEngineErrorPlacingModel) {
        mMessagingManager.setEngineErrorPlacingModel(isEngineErrorPlacingModel);
    }
}
