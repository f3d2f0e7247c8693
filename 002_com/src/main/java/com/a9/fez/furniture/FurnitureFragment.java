/*
 * Drives the on-screen controls of an AR furniture session and connects them to a presenter, an AR
 * engine contract and an ARMessageBoard that queues notifications, alerts, guidance and tooltips.
 * onCreateView creates the presenter and inflates a portrait or landscape layout. onViewCreated
 * builds the featured-products adapter and reads the SYR gate before bindUI looks up every view
 * and creates a fresh ARMessageBoard. The presenter then calls back through FurnitureContract.View
 * to place models, fill the picker sheet and report add-to-cart results, while user taps flow back
 * to the presenter. A three-state SYRUIStatus machine moves between live AR, a rotate-phone prompt
 * and a capture screen, and onPause or a rescan clears the UI through resetUiState.
 */
package com.a9.fez.furniture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.ARLog;
import com.a9.fez.ARMessageBoard;
import com.a9.fez.ARViewMessage;
import com.a9.fez.R;
import com.a9.fez.base.BaseARFragment;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.datamodels.variants.Variants;
import com.a9.fez.furniture.adapter.FeaturedProductsAdapter;
import com.a9.fez.furniture.datamodels.ARFeaturedProducts;
import com.a9.fez.helpers.ARFezMetricsHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FezAnimationUtils;
import com.a9.fez.helpers.FezDialogType;
import com.a9.fez.helpers.FezOrientationDetector;
import com.a9.fez.helpers.WeblabHelper;
import com.a9.fez.ui.components.AlertView;
import com.a9.fez.ui.components.DeleteButtonView;
import com.a9.fez.ui.components.FeaturedProductsView;
import com.a9.fez.ui.components.FurniturePickerBottomSheet;
import com.a9.fez.ui.components.GuidanceView;
import com.a9.fez.ui.components.NotificationView;
import com.a9.fez.ui.components.PlusButtonView;
import com.a9.fez.ui.components.ProgressBarView;
import com.a9.fez.ui.components.ToolTipView;
import com.a9.fez.ui.variants.ProductMetadata;
import com.a9.fez.ui.variants.VariantViewController;
import com.amazon.mShop.ui.EmberTextView;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * Acts as the presenter's view and as the listener for the message board, the orientation
 * detector, the featured-products sheet and the picker bottom sheet. Every view field is re-read
 * by bindUI, so references held across onConfigurationChanged point at the newly inflated views.
 */
public class FurnitureFragment extends BaseARFragment<FurnitureContract.Presenter> implements
        ARMessageBoard.MessageBoardListener,
        FurnitureContract.View,
        FezOrientationDetector.OrientationObserver,
        FeaturedProductsView.SwipeListener,
        FurniturePickerBottomSheet.FurniturePickerListener {


    private final String TAG = getClass().getName();
    private RelativeLayout masterLayout;
    private NotificationView notificationView;
    private AlertView alertView;
    private ProgressBarView progressBarView;
    private RecyclerView featuredProductsRecyclerView;
    private GuidanceView guidanceView;
    private LayoutInflater inflater;
    private ARMessageBoard mARMessageBoard;
    private boolean loggedLowLightFirstTime = false;
    /**
     * On a configuration change, each runnable in this list is removed from mainLooperHandler
     * before the layout is replaced.
     */
    private ArrayList<Runnable> runnables = new ArrayList<>();

    private boolean isSeeDetailButtonClicked = false;
    private Handler progressDisplayHandler;
    private DeleteButtonView deleteButtonView;
    private FeaturedProductsAdapter featuredProductsAdapter;
    /**
     * Passed as the span count of a horizontal GridLayoutManager, so it sets how many rows the
     * featured grid has.
     */
    private int numberOfGridColumnsForFeaturedProducts = 2;
    /**
     * Highest count of fully seen featured items, computed as the last completely visible position
     * plus one; it never shrinks and is logged in onPause.
     */
    int totalFeaturedProductsViewed = 0;
    private boolean featuredProductsScrolled;
    private boolean addTocartSuccess = false;

    /**
     * Capture-flow states: LIVE_AR is normal use, ROTATE_GIF asks a portrait user to turn the
     * phone, CAPTURE_SCREEN shows the capture frame; switchToLiveARView returns from either of the
     * other two.
     */
    enum SYRUIStatus {
        LIVE_AR,
        ROTATE_GIF,
        CAPTURE_SCREEN
    }

    /**
     * Phases passed to handleAddToCartOverlay: START fades white overlays in, ERROR shifts them to
     * black, END fades them out and hides them.
     */
    protected enum AddToCartOverlay {
        START,
        ERROR,
        END
    }

    /**
     * Makes only the first isRoomDecoratorV2Enabled call use the triggering weblab check; later
     * calls use the plain check.
     */
    private boolean roomDecoratorWeblabTriggered = false;

    private boolean isInsufficientFeaturesLoggedFirstTime = false;
    private boolean wasScanSurfaceGuidanceShown = false;
    private boolean wasScanSurfaceNotificationShown = false;
    /**
     * Together with newLowLightSession, lets onWarningMsgEvent log each warning metric once per
     * show; the matching HIDE message sets the flag back to true.
     */
    private boolean newFastMotionSession = true;
    private boolean newLowLightSession = true;
    /**
     * One of the three conditions showPlusButton checks; set when a returning user's guidance
     * starts or the continue button is pressed, cleared on rescan.
     */
    private boolean shouldShowPlusButton = false;
    /**
     * Once true, the end of each overlay animation re-shows the save room button; resetSYRState
     * clears it and showSaveRoomButtonWithDelay checks it again before showing.
     */
    private boolean saveRoomButtonShown = false;
    /**
     * Armed by onModelPlaced and consumed by the first idle equivalents scroll, so that metric is
     * logged at most once per placement.
     */
    private boolean logMetricEquivalentHorizontalScrolled = false;
    private boolean shouldTriggerFurniturePickerWeblab = true;
    /**
     * Snapshot of the plus button visibility taken just before hideButtons or
     * onConfigurationChanged hides or rebuilds it.
     */
    private boolean isPlusButtonVisible = false;
    /**
     * Snapshot of the delete button visibility taken in hideDeleteButton just before it is set to
     * GONE.
     */
    private boolean isDeleteButtonVisible = false;

    // <--- View References --->
    private Handler guidanceSequenceHandler;
    private RelativeLayout mAddToCartSuccessMsgLayout;
    private RelativeLayout mAddToCartFailedMsgLayout;
    private ConstraintLayout mOverlayRight;
    private ConstraintLayout mOverlayLeft;
    private ProgressBar mAddToCartProgressBar;
    private ARProduct currentProductInfo;
    private String mAsin;
    private FurniturePickerBottomSheet furniturePickerBottomSheet;
    private boolean isProductInfoCardShown = false;
    private View actionButtonsLayout;
    private View saveRoomButtonAndTooltipLayout;
    private PlusButtonView plusButtonView;
    private boolean rotatePhoneGifShown = false;
    /**
     * Null until onViewCreated sets LIVE_AR, which is why backPressed checks for null first.
     */
    private SYRUIStatus currentUIstatus;
    private EmberTextView saveRoomButton;
    private ConstraintLayout captureScreenLayout;
    private LinearLayout captureScreenSaveViewButton;
    private LinearLayout captureScreenCancelButton;
    private EmberTextView deleteAchorAsinAlert;
    // tool tip views
    private ToolTipView addProductsTooTipView;
    private ToolTipView saveRoomToolTipView;
    /**
     * Screen height read when the picker sheet is bound; the position updaters use it to cap
     * bottom margins so views stay on screen.
     */
    private int screenHeightPixels;
    private Resources resources;

    boolean isFurnitureCollectionAvailable;
    /**
     * Set once more than one product has been placed; afterwards onModelPlaced may show a disabled
     * delete button when only the anchor product remains.
     */
    private boolean canShowDeleteDisabledButton;
    /**
     * Together with featuredProductsScrollPosition, remembers during a model drag that the
     * featured sheet was open and where it was scrolled, so showFeaturedProductsIfRequired can
     * reopen it.
     */
    private boolean isFeaturedProductsShown;
    private int featuredProductsScrollPosition;
    private LinearLayout backButton;
    private EmberTextView detailsButton;
    private LinearLayout rescanButton;
    /**
     * Holds the latest anchor-delete alert timer so resetDeleteUI can cancel it.
     */
    private CountDownTimer anchorAsinDeleteAlertCountDownTimer;
    private FezOrientationDetector fezOrientationDetector;
    /**
     * Records that the save room tooltip was hidden by a model interaction so
     * onModelInteractionEnded shows it again.
     */
    private boolean saveRoomTooltipWasShown;
    /**
     * Read and written through the contract getters and setters; resetUiState clears this flag and
     * the rotate flag on pause but keeps them across a rescan.
     */
    private boolean isFurnitureDraggedFirstTime;
    private boolean isFurnitureRotatedFirstTime;
    /**
     * Blocks a second drag-and-rotate guidance run in the same session; cleared by rescan and
     * resetUiState.
     */
    private boolean dragAndRotateGuidanceShownForSession;
    /**
     * Read once in onViewCreated before bindUI; when false bindSYRUI binds nothing, the save room
     * views stay null and the null checks around them skip their work.
     */
    private boolean isSYRGateWeblabEnabled = false;
    private FeaturedProductsView featuredProductsView;
    private Typeface emberTextTypeface;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Clear pending delayed tasks.
        for (Runnable r : runnables) {
            // Each pending task would otherwise run against views that are about to be removed.
            mainLooperHandler.removeCallbacks(r);
        }

        // Captured so the tooltip replay at the end does not draw a tooltip over an open rescan or
        // exit dialog.
        boolean isRescanDialogShowing = fezDialogHelper.getDialog() == FezDialogType.RESCAN;
        boolean isExitDialogShowing = fezDialogHelper.getDialog() == FezDialogType.EXIT;

        // Get Guidance states.
        boolean isGuidanceAlertShowing = guidanceView.getVisibility() == View.VISIBLE;
        boolean isSurfaceGuidanceShowing = false;
        boolean isDragAndRotateGuidanceShowing = false;
        // Guidance sub-states are queried only while the guidance container is visible; otherwise
        // all three stay false, and rotatePhoneGifShown is refreshed only on this path.
        if (isGuidanceAlertShowing) {
            isSurfaceGuidanceShowing = guidanceView.isGuidanceShown(ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE);
            isDragAndRotateGuidanceShowing = guidanceView.isGuidanceShown(ARViewMessage.SHOW_DRAG_AND_ROTATE_GUIDANCE);
            rotatePhoneGifShown = guidanceView.isGuidanceShown(ARViewMessage.SHOW_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE);
        }

        boolean showScanningSurfaceNotification = notificationView.isScanningSurfaceShown();

        boolean isFeaturedProductViewShown = featuredProductsView.isShowing();
        GridLayoutManager layoutManager = (GridLayoutManager) featuredProductsRecyclerView.getLayoutManager();
        // First fully visible featured item, restored after the grid is rebuilt.
        int mfeaturedProductsScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        isPlusButtonVisible = plusButtonView.getVisibility() == View.VISIBLE;

        // A tooltip counts as active if it is on screen or if the old message board is holding it
        // as its saved message; bindUI replaces that board, so its saved message must be checked
        // now.
        boolean canShowSaveRoomTooltip = isToolTipShowing(ARViewMessage.SHOW_SAVE_ROOM_TOOL_TIP) || wasMsgSavedInMessageBoard(ARViewMessage.SHOW_SAVE_ROOM_TOOL_TIP);
        boolean canShowAddProductsToolTip = isToolTipShowing(ARViewMessage.SHOW_ADD_PRODUCTS_TOOL_TIP) || wasMsgSavedInMessageBoard(ARViewMessage.SHOW_ADD_PRODUCTS_TOOL_TIP);

        // This local shadows the field of the same name, so only the on-screen visibility decides
        // whether the button is re-shown below.
        boolean saveRoomButtonShown = saveRoomButton != null && saveRoomButton.getVisibility() == View.VISIBLE;

        boolean canShowDeleteBtn = deleteButtonView.getVisibility() == View.VISIBLE;

        boolean isProgressBarVisible = isProgressBarVisible();

        int previousProgressBarProgress = progressBarView.getProgress();

        boolean showDragAndRotateAlert = alertView.getVisibility() == View.VISIBLE;

        // Picker sheet sub-views, state and equivalents scroll position are read before the sheet
        // is replaced by a new instance.
        boolean showEquivalentsView = furniturePickerBottomSheet.isEquivalentsViewVisible();
        boolean showVariantsView = furniturePickerBottomSheet.isVariantsViewVisible();
        int currentBottomSheetState = furniturePickerBottomSheet.getCurrentState();

        int equivalentsScrollPosition = furniturePickerBottomSheet.getEquivalentsScrollPosition();

        // deviceOrientation is an inherited field; any value other than "Portrait" selects the
        // landscape layout.
        masterLayout.removeView(masterLayout.findViewById(R.id.furniture_fragment_container));

        if (deviceOrientation.equals("Portrait")) {
            inflater.inflate(R.layout.furniture_fragment_portrait, masterLayout);
        } else {
            inflater.inflate(R.layout.furniture_fragment_landscape, masterLayout);
        }

        // Rebinds every view and builds a new ARMessageBoard, so every notifyMessage call after
        // this targets the new views.
        bindUI();

        // Update old states.
        updatePreviousProgressBar(isProgressBarVisible, previousProgressBarProgress);

        if (showDragAndRotateAlert) {
            showDragAndRotateAlert();
        }
        // The new sheet starts empty, so equivalents are requested again from the presenter and
        // the saved scroll position is applied.
        if (showEquivalentsView) {
            furniturePickerBottomSheet.showEquivalents();
            presenter.loadEquivalentsForCurrentSelectedProduct();
            furniturePickerBottomSheet.setEquivalentsScrollPosition(equivalentsScrollPosition);
        } else {
            furniturePickerBottomSheet.hideEquivalents();
        }
        if (showVariantsView) {
            furniturePickerBottomSheet.showVariants();
            presenter.loadVariantsForCurrentSelectedProduct();
        } else {
            furniturePickerBottomSheet.hideVariants();
        }
        // State 4 is restored through setHidden; any other saved state is passed back to show
        // unchanged.
        if (currentBottomSheetState == 4) {
            furniturePickerBottomSheet.setHidden();
        } else {
            furniturePickerBottomSheet.show(currentBottomSheetState);
        }
        // Re-applies the product card using the product cached by setProductInfoCardDetails and
        // the ASIN cached by the last update.
        updateProductInfoCardDetails(currentProductInfo, mAsin);

        if (isFeaturedProductViewShown) {
            showFeaturedProducts();
            setFeaturedProductScrollPosition(mfeaturedProductsScrollPosition);
        } else {
            hideFeaturedProducts();
        }
        if (isPlusButtonVisible) {
            showPlusButton();
        }

        if (canShowDeleteBtn) {
            showDeleteButton();
        }

        // Both the guidance and the surface notification are replayed as the surface guidance
        // message.
        if (isSurfaceGuidanceShowing || showScanningSurfaceNotification) {
            showSurfaceGuidance();
        }
        if (isDragAndRotateGuidanceShowing) {
            showDragAndRotateGuidance();
        }
        if (saveRoomButtonShown) {
            showSaveRoomButton();
        }
        // Add products tooltip takes priority; the save room tooltip is replayed only when the add
        // products tooltip is not.
        if (!isRescanDialogShowing && !isExitDialogShowing) {
            if (canShowAddProductsToolTip) {
                showAddProductsToolTip();
            } else {
                if (canShowSaveRoomTooltip) {
                    showSaveRoomTooltip();
                }
            }
        }
        // Runs last so the capture-flow views exist in the new layout before it switches screens.
        handleSYRScreensOnOrientationChange(configuration);
    }

    /**
     * Moves CAPTURE_SCREEN to ROTATE_GIF when the device turns to portrait, and ROTATE_GIF to
     * CAPTURE_SCREEN when it turns to landscape; every other pair leaves the state unchanged.
     */
    void handleSYRScreensOnOrientationChange(Configuration configuration) {
        if (currentUIstatus == SYRUIStatus.CAPTURE_SCREEN
                && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            // capture screen to rotate phone screen. In that case we show the rotate phone gif
            scaleSurfaceView(true);
            ARViewMetrics.getInstance().logViewerDYRDeviceRotatedToPortrait(null);
            showRotatePhoneGifAndHideUI();

        } else if (currentUIstatus == SYRUIStatus.ROTATE_GIF
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            // Landscape phone screen. in that case we hide the rotate phone gif and show the capture screen
            mARMessageBoard.notifyMessage(ARViewMessage.HIDE_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE);
            ARViewMetrics.getInstance().logViewerDYRDeviceRotatedToLandscape(null);
            switchToCaptureScreenUI();
        }
    }

    /**
     * Enters CAPTURE_SCREEN: shows the capture frame, blocks touches on the scene, deselects the
     * model and fades five controls to zero alpha over 200 ms. The state is set first so a
     * configuration change during the fade sees CAPTURE_SCREEN.
     */
    void switchToCaptureScreenUI() {
        currentUIstatus = SYRUIStatus.CAPTURE_SCREEN;
        captureScreenLayout.setVisibility(View.VISIBLE);
        scaleSurfaceView(false);
        pauseTouching();
        mArEngineContract.unSelectModel(presenter.getSelectedAsin());

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator saveRoomAnimator = ObjectAnimator.ofFloat(saveRoomButton, "alpha", 0f);
        ObjectAnimator backButtonAnimator = ObjectAnimator.ofFloat(backButton, "alpha", 0f);
        ObjectAnimator rescanAnimator = ObjectAnimator.ofFloat(rescanButton, "alpha", 0f);
        ObjectAnimator plusButtonAnimator = ObjectAnimator.ofFloat(plusButtonView, "alpha", 0f);
        ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButtonView, "alpha", 0f);
        animatorSet.playTogether(
                saveRoomAnimator,
                backButtonAnimator,
                rescanAnimator,
                plusButtonAnimator,
                deleteButtonAnimator
        );
        animatorSet.setDuration(200);
        // Visibility becomes GONE only after the fade ends; showOverlayViews later animates alpha
        // back to 1 before making the views visible again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                rescanButton.setVisibility(View.GONE);
                saveRoomButton.setVisibility(View.GONE);
                plusButtonView.setVisibility(View.GONE);
                deleteButtonView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
        hideFurniturePickerBottomSheet();
        // Hides the picker sheet and queues the capture guidance alert, which
        // onSYRCaptureScreenSaveViewButtonClicked and switchToLiveARView later hide.
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_SYR_CAPTURE_GUIDANCE_ALERT);
    }

    /**
     * Jumps without animation, so the position restored after a rebuild is visible at once.
     */
    private void setFeaturedProductScrollPosition(int mfeaturedProductsScrollPosition) {
        featuredProductsRecyclerView.getLayoutManager().scrollToPosition(mfeaturedProductsScrollPosition);
    }

    /**
     * Order matters: bindMessageUI creates the message board that later binders and callbacks use,
     * and bindFeaturedProductsUI needs featuredProductsAdapter to already exist.
     */
    private void bindUI() {
        bindDetailsButtonUI();
        bindRescanButtonUI();
        bindMessageUI();
        bindFurniturePickerBottomSheet();
        bindAddToCartUI();
        bindFeaturedProductsUI();
        bindDeleteButtonUI();
        bindBackButton();
    }

    /**
     * Binds the save room button, its tooltip, the capture frame and the cancel and save handlers
     * only when the SYR gate is on. The guidance cancel passes false and the capture cancel passes
     * true, so only the capture cancel logs the room-capture cancel metric.
     */
    void bindSYRUI() {
        if (isSYRGateWeblabEnabled) {
            saveRoomButtonAndTooltipLayout = getView().findViewById(R.id.save_your_room_tooltip);
            saveRoomButton = saveRoomButtonAndTooltipLayout.findViewById(R.id.save_your_room_button);
            saveRoomButton.setOnClickListener(view -> onSaveRoomClicked());
            saveRoomToolTipView = saveRoomButtonAndTooltipLayout.findViewById(R.id.syr_tool_tip_view);
            guidanceView.setCancelButtonClickListener(view -> onSYRCaptureFlowCancelClicked(false));
            captureScreenLayout = getView().findViewById(R.id.capture_screen_view);
            captureScreenSaveViewButton = captureScreenLayout.findViewById(R.id.capture_save_button);
            captureScreenSaveViewButton.setOnClickListener(view -> onSYRCaptureScreenSaveViewButtonClicked());
            captureScreenCancelButton = captureScreenLayout.findViewById(R.id.capture_cancel_button);
            captureScreenCancelButton.setOnClickListener(view -> onSYRCaptureFlowCancelClicked(true));
            scaleSYRCaptureScreen();
        }
    }

    /**
     * A portrait user is first asked to rotate the phone; a landscape user goes straight to the
     * capture screen.
     */
    void onSaveRoomClicked() {
        ARViewMetrics.getInstance().logViewerDYRSaveMyRoomButtonPressed(null);
        if (deviceOrientation.equals("Portrait")) {
            showRotatePhoneGifAndHideUI();
        } else {
            switchToCaptureScreenUI();
        }
    }

    /**
     * Sizes the capture frame to the full system display height at a 16:9 width and centres it by
     * pinning all four sides to the parent; for a height of 1080 px the width is (int)(1080 ×
     * 1.7777778) = 1920 px.
     */
    private void scaleSYRCaptureScreen() {
        getResources();
        int targetHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // 16:9 capture area sized from the screen height
        int targetWidth = (int) ((float) targetHeight * 1.7777778F);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(targetWidth, targetHeight);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        captureScreenLayout.setLayoutParams(layoutParams);
    }

    /**
     * Enters ROTATE_GIF: fades out the controls, deselects the model and queues the rotate prompt;
     * handleSYRScreensOnOrientationChange moves on to the capture screen once the device is in
     * landscape.
     */
    public void showRotatePhoneGifAndHideUI() {
        currentUIstatus = SYRUIStatus.ROTATE_GIF;
        hideUIViews();
        mArEngineContract.unSelectModel(presenter.getSelectedAsin());
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE);
        ARViewMetrics.getInstance().logViewerDYRRotateToLandscapeShown(null);
    }

    void onSYRCaptureFlowCancelClicked(boolean isRoomCaptureIntention) {
        if (isRoomCaptureIntention) {
            ARViewMetrics.getInstance().logViewerDYRRoomCaptureCancelPressed(null);
        }
        switchToLiveARView(false);
    }

    /**
     * Only hides the capture alert and logs the save press; the state stays CAPTURE_SCREEN.
     */
    void onSYRCaptureScreenSaveViewButtonClicked() {
        mARMessageBoard.notifyMessage(ARViewMessage.HIDE_SYR_CAPTURE_GUIDANCE_ALERT);
        ARViewMetrics.getInstance().logViewerDYRRoomCaptureSave3DRoomPressed(null);
    }

    /**
     * Returns to LIVE_AR from either capture state, undoing the state-specific view changes and
     * re-enabling touches. isRestore is true only when called from resetUiState, and in that case
     * showOverlayViews does not re-show the plus button.
     */
    public void switchToLiveARView(boolean isRestore) {
        if (currentUIstatus == SYRUIStatus.ROTATE_GIF) {
            mARMessageBoard.notifyMessage(ARViewMessage.HIDE_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE);
        } else if (currentUIstatus == SYRUIStatus.CAPTURE_SCREEN) {
            captureScreenLayout.setVisibility(View.GONE);
            scaleSurfaceView(true);
        }
        resumeTouching();
        mARMessageBoard.notifyMessage(ARViewMessage.HIDE_SYR_CAPTURE_GUIDANCE_ALERT);
        currentUIstatus = SYRUIStatus.LIVE_AR;
        showOverlayViews(isRestore);
    }

    private void bindBackButton() {
        backButton = getView().findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> presenter.onBackPressed());
    }


    /**
     * The delete button needs two taps: the first expands it, and a tap while expanded deletes the
     * selected product and collapses the button.
     */
    private void bindDeleteButtonUI() {
        deleteButtonView = getView().findViewById(R.id.delete_button_view);
        deleteAchorAsinAlert = getView().findViewById(R.id.delete_anchor_asin_alert_tv);
        deleteButtonView.setOnClickListener(view -> {
            if (deleteButtonView.getIsExpand()) {
                deleteProduct();
                deleteButtonView.unExpand();
            } else {
                deleteButtonView.expand();
            }
        });
    }

    @Override
    public void replaceProduct(ARProduct oldProduct, ARProduct newProduct) {
        if (anchorProductAsin.equals(oldProduct.asin))
            anchorProductAsin = newProduct.asin;
        mProduct = newProduct;
    }

    @Override
    public void setProduct(SecretKeySpec key, String productAsin, boolean isSwap) {
        mainLooperHandler.post(() -> {
            mDecryptionKeySpec = key;
            if (!isSwap) {
                if (mArEngineContract == null) {
                    return;
                }
                mArEngineContract.addArProduct(mDecryptionKeySpec, ((FurniturePresenter) presenter).getProductAsinKey(productAsin), productAsin);
                presenter.setSelectedAsin(productAsin);
                productsInTheScene++;
                if (productsInTheScene > 1) {
                    showDeleteButton();
                }
            } else {
                mArEngineContract.replaceASINModel(mDecryptionKeySpec, mProduct, productAsin);
                presenter.setSelectedAsin(productAsin);
            }
        });
    }

    @Override
    public void deleteProduct() {
        if (getAnchorProductAsin().equals(presenter.getSelectedAsin())) {
            showAnchorAsinDeleteAlert();
            ARViewMetrics.getInstance().logViewerRoomDecoratorAnchorModelDeleteSelected(presenter.getSelectedAsin());

        } else {
            super.deleteProduct();
            if (productsInTheScene <= 1) {
                deleteButtonView.setVisibility(View.GONE);
            }
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementModelDeleted(presenter.getSelectedAsin());
        }
    }

    /**
     * Shows the alert for 5000 ms; the 1000 ms ticks do nothing, and onFinish fades the alert out.
     * Each call starts a new timer and keeps only the newest in the field.
     */
    private void showAnchorAsinDeleteAlert() {
        Animation animation = FezAnimationUtils.getFadeInAnimation();
        deleteAchorAsinAlert.setAnimation(animation);
        deleteAchorAsinAlert.setVisibility(View.VISIBLE);
        anchorAsinDeleteAlertCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Animation animation = FezAnimationUtils.getFadeOutAnimation();
                deleteAchorAsinAlert.setAnimation(animation);
                deleteAchorAsinAlert.setVisibility(View.GONE);
            }
        };
        anchorAsinDeleteAlertCountDownTimer.start();

    }

    private void bindRescanButtonUI() {
        rescanButton = getView().findViewById(R.id.rescan);
        rescanButton.setOnClickListener(view -> presenter.onRescanClicked());
    }

    private void bindDetailsButtonUI() {
        detailsButton = getView().findViewById(R.id.button_details);
        detailsButton.setOnClickListener(view -> presenter.onDetailsButtonClick());
    }

    private void bindAddToCartUI() {
        mOverlayRight = getView().findViewById(R.id.overlay_right);
        mOverlayLeft = getView().findViewById(R.id.overlay_left);
        mAddToCartProgressBar = getView().findViewById(R.id.add_to_cart_progressbar);
        mAddToCartSuccessMsgLayout = getView().findViewById(R.id.add_to_cart_success_msg_layout);
        mAddToCartFailedMsgLayout = getView().findViewById(R.id.add_to_cart_fail_msg_layout);

    }

    /**
     * Starts the sheet hidden and GONE; binding the equivalents view needs the presenter, which
     * onCreateView creates.
     */
    private void bindFurniturePickerBottomSheet() {
        furniturePickerBottomSheet = getView().findViewById(R.id.furniture_picker_bottom_sheet);
        furniturePickerBottomSheet.setHidden();
        furniturePickerBottomSheet.setVisibility(View.GONE);
        furniturePickerBottomSheet.hideDismissBar();
        furniturePickerBottomSheet.setFurniturePickerListener(this);
        screenHeightPixels = this.getResources().getDisplayMetrics().heightPixels;
        furniturePickerBottomSheet.bindDrawerScrollView();
        furniturePickerBottomSheet.bindEquivalentsView(presenter);
        furniturePickerBottomSheet.bindVariantsView();
    }

    /**
     * bindSYRUI must run before the message board is built because it sets saveRoomToolTipView;
     * with the SYR gate off, null is passed for that tooltip.
     */
    private void bindMessageUI() {
        notificationView = getView().findViewById(R.id.notification_view);
        alertView = getView().findViewById(R.id.alert_view);
        progressBarView = getView().findViewById(R.id.progress_bar_view);
        guidanceView = getView().findViewById(R.id.guidance_container);
        plusButtonView = getView().findViewById(R.id.plus_button_view);
        actionButtonsLayout = getView().findViewById(R.id.action_buttons_layout);
        // A plus tap opens the featured sheet and logs the number of items currently in the
        // adapter.
        plusButtonView.setOnPlusButtonClickListener(view -> {
            showFeaturedProducts();
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementAddSheetOpen(ingressProductAsin, String.valueOf(featuredProductsAdapter.getItemCount()));
        });
        bindSYRUI();

        addProductsTooTipView = plusButtonView.getTooltipView_2();

        mARMessageBoard = new ARMessageBoard(mainLooperHandler, notificationView, alertView, progressBarView,
                guidanceView, addProductsTooTipView, saveRoomToolTipView, this);
    }

    /**
     * Hooks up the featured-products sheet: the swipe listener, a visibility watcher, a bold
     * title, and a horizontal grid that counts how many items have been seen each time scrolling
     * stops.
     */
    private void bindFeaturedProductsUI() {
        featuredProductsView = getView().findViewById(R.id.featured_products_view);
        featuredProductsView.initFeaturedProductsView(this);
        setupFeaturedProductsVisibilityChangeListener();

        EmberTextView textView = (EmberTextView) featuredProductsView.findViewById(R.id.featured_products_text);
        textView.setTypeface(emberTextTypeface, Typeface.BOLD);

        featuredProductsView.setHidden();
        featuredProductsView.setVisibility(View.GONE);
        featuredProductsRecyclerView = featuredProductsView.findViewById(R.id.featured_products_recycler_view);
        featuredProductsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), numberOfGridColumnsForFeaturedProducts, GridLayoutManager.HORIZONTAL, false));
        featuredProductsRecyclerView.setAdapter(featuredProductsAdapter);
        featuredProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        calculateTotalFeaturedProductsViewed();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * For example, if the last fully visible position is 5 and the previous maximum was 4, the
     * total becomes 6. When no item is fully visible, the position is -1, so the candidate is 0
     * and the previous maximum is kept.
     */
    private void calculateTotalFeaturedProductsViewed() {
        featuredProductsScrolled = true;
        int lastCompletelyVisible = ((GridLayoutManager) featuredProductsRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        totalFeaturedProductsViewed = Math.max(lastCompletelyVisible + 1, totalFeaturedProductsViewed);
    }

    /**
     * The view's tag holds the last visibility seen, and each global layout pass compares it with
     * the current value to detect changes. Turning VISIBLE clears the other controls, and turning
     * GONE re-lays out the picker sheet and shows the plus button if a model is placed. A change
     * to INVISIBLE only updates the tag.
     */
    private void setupFeaturedProductsVisibilityChangeListener() {
        featuredProductsView.setTag(featuredProductsView.getVisibility());
        featuredProductsView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int currentVisibility = featuredProductsView.getVisibility();
            int previousVisibility = (int) featuredProductsView.getTag();
            if (previousVisibility != currentVisibility) {
                featuredProductsView.setTag(featuredProductsView.getVisibility());
                if (featuredProductsView.getVisibility() == View.VISIBLE) {
                    onFeaturedProductsShown();
                } else if (featuredProductsView.getVisibility() == View.GONE) {
                    furniturePickerBottomSheet.updateViewsForBottomSheetPosition();
                    if (modelIsPlaced) {
                        showPlusButton();
                    }
                }
            }
        });
    }

    /**
     * While the featured sheet is open, the plus button, delete button and picker sheet are hidden
     * and the selected model is deselected.
     */
    private void onFeaturedProductsShown() {
        setMessageConstraintsToFeaturedProducts();
        hidePlusButton();
        mArEngineContract.unSelectModel(presenter.getSelectedAsin());
        hideFurniturePickerBottomSheet();
        hideDeleteButton();
    }

    /**
     * Portrait only: the sheet's top Y is used as the peek height, so messages sit above the
     * featured sheet.
     */
    private void setMessageConstraintsToFeaturedProducts() {
        if (deviceOrientation.equals("Portrait")) {
            updateMessageContainerPosition(getView().findViewById(R.id.featured_products_view).getY());
        }
    }

    /**
     * Creates the presenter before onViewCreated uses it. The orientation-specific layout is
     * inflated into the master layout, and the master layout, not the base fragment root, is
     * returned; every orientation other than landscape gets the portrait layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        presenter = new FurniturePresenter(this, new FurnitureRepository(getContext(), ingressProductAsin));
        this.inflater = inflater;
        View baseFragment = inflater.inflate(R.layout.base_fragment, null);
        masterLayout = baseFragment.findViewById(R.id.master_layout);

        int integer = getResources().getConfiguration().orientation;
        if (integer == Configuration.ORIENTATION_LANDSCAPE) {
            inflater.inflate(R.layout.furniture_fragment_landscape, masterLayout);
        } else {
            inflater.inflate(R.layout.furniture_fragment_portrait, masterLayout);
        }
        return masterLayout;
    }

    /**
     * Order matters: the adapter and the SYR gate flag must exist before bindUI, and the UI state
     * becomes LIVE_AR only after binding. The guidance handler is created in onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.getFeaturedProductsDetails(ingressProductAsin);
        featuredProductsAdapter = new FeaturedProductsAdapter(presenter);
        initProgressBarDisplayHandler();
        isSYRGateWeblabEnabled = WeblabHelper.supportsAndTriggerSYRGate();
        resources = getResources();
        bindUI();
        currentUIstatus = SYRUIStatus.LIVE_AR;
        fezOrientationDetector = new FezOrientationDetector(getContext(), this, 2);
    }

    @Override
    public void userInteraction() {
        super.userInteraction();
    }

    @Override
    public void setProgressBarPercentage(float percentage) {
        // The fraction is dropped, so for example 42.9 becomes 42.
        mARMessageBoard.setProgressBarInfo((int) percentage);
    }

    @Override
    public void hideProgressBar() {
        // Drops a show that is still waiting its one-second delay and sends a hide, so a short
        // load never flashes the bar.
        progressDisplayHandler.removeMessages(100);
        progressDisplayHandler.sendEmptyMessage(101);
    }
    @Override
    public Handler getMainLoopHandler() {
        return mainLooperHandler;
    }

    @Override
    public boolean isProgressBarVisible() {
        return progressBarView.getVisibility() == View.VISIBLE;
    }

    /**
     * Dismisses the exit dialog and leaves the experience; the message board is told the modal is
     * gone.
     */
    @Override
    public void onExitConfirmed() {
        dismissDialogAndExitExperience();
        mARMessageBoard.notifyMessage(ARViewMessage.MODAL_DISMISSED);
        ARViewMetrics.getInstance().logViewerModalExitOk(ingressProductAsin);
    }

    @Override
    public void onExitCancelled() {
        mARMessageBoard.notifyMessage(ARViewMessage.MODAL_DISMISSED);
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialog();
        }
        isSeeDetailButtonClicked = false;
        ARViewMetrics.getInstance().logViewerModalExitCancel(ingressProductAsin);
    }

    @Override
    public void backPressed() {
        if (currentUIstatus != null && (currentUIstatus == SYRUIStatus.CAPTURE_SCREEN
                || currentUIstatus == SYRUIStatus.ROTATE_GIF)) {
            //SYR capture flow screens are active, go back to live ar session.
            switchToLiveARView(false);
        } else {
            ARViewMetrics.getInstance().logViewerCloseSelected();
            if (mARMessageBoard != null) {
                mARMessageBoard.notifyMessage(ARViewMessage.MODAL_TRIGGERED);
            }
            showExitDialog();
        }
    }

    @Override
    public void setProductInfoCardDetails(ARProduct product, String asin) {
        this.currentProductInfo = product;
        updateProductInfoCardDetails(product, asin);
    }
    public void updateProductInfoCardDetails(ARProduct product, String asin) {
        mAsin = asin;
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.updateProductInfoCardDetails(presenter, product, asin);
        }
    }

    @Override
    public boolean isFurniturePickerBottomSheetShown() {
        return furniturePickerBottomSheet != null && furniturePickerBottomSheet.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showFurniturePickerBottomSheet() {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    if (furniturePickerBottomSheet != null) {
                        furniturePickerBottomSheet.setVisibility(View.VISIBLE);
                        if (WeblabHelper.supportsFurniturePicker()) {
                            furniturePickerBottomSheet.show();
                        } else {
                            furniturePickerBottomSheet.show(3);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the sheet's state and visibility together so a later show starts from hidden.
     */
    @Override
    public void hideFurniturePickerBottomSheet() {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.setHidden();
            furniturePickerBottomSheet.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetFurniturePickerBottomSheet(boolean isRescan) {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.reset(isRescan);
        }
    }

    public void showEquivalents() {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.showEquivalents();
        }
    }

    @Override
    public void hideEquivalents() {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.hideEquivalents();
        }
    }

    @Override
    public void hideVariants() {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.hideVariants();
        }
    }

    @Override
    public void showPlusButton() {
        if (featuredProductsAdapter.getItemCount() > 3 && shouldShowPlusButton && isRoomDecoratorV2Enabled()) {
            plusButtonView.setAlpha(1f);
            plusButtonView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isRoomDecoratorV2Enabled() {
        if (roomDecoratorWeblabTriggered) {
            return WeblabHelper.supportsRoomDecoratorV2();
        } else {
            roomDecoratorWeblabTriggered = true;
            return WeblabHelper.supportsAndTriggerRoomDecoratorV2();
        }
    }

    /**
     * Setting VISIBLE lets the global layout watcher run onFeaturedProductsShown.
     */
    private void showFeaturedProducts() {
        if(featuredProductsView.getVisibility() == View.GONE) {
            featuredProductsView.setVisibility(View.VISIBLE);
        }
        featuredProductsView.setExpanded();
        featuredProductsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlusButton() {
        if (plusButtonView != null) {
            plusButtonView.setVisibility(View.GONE);
        }
    }

    public void resetToolTipStatus() {
        mARMessageBoard.notifyMessage(ARViewMessage.HIDE_TOOL_TIP);
    }

    @Override
    public void showAddProductsToolTip() {
        if (plusButtonView.getVisibility() != View.VISIBLE){
            return;
        }
        if (plusButtonView.getToolTipVisibility() == View.GONE && presenter.isFirstTimeUser()) {
            mARMessageBoard.notifyMessage(ARViewMessage.SHOW_ADD_PRODUCTS_TOOL_TIP);
        }
    }

    @Override
    public void extendAddProductsToolTipTimer() {
        mARMessageBoard.notifyMessage(ARViewMessage.EXTEND_ADD_PRODUCTS_TOOL_TIP_TIMER);
    }

    private boolean wasMsgSavedInMessageBoard(ARViewMessage message) {
        return (message == mARMessageBoard.getSavedMessage()) ? true : false;
    }

    @Override
    public boolean isToolTipShowing(ARViewMessage message) {
        if (message == ARViewMessage.SHOW_ADD_PRODUCTS_TOOL_TIP) {
            return  plusButtonView.getToolTipVisibility() == View.VISIBLE;
        }
        else if (message == ARViewMessage.SHOW_SAVE_ROOM_TOOL_TIP) {
            return (saveRoomToolTipView != null && saveRoomToolTipView.getVisibility() == View.VISIBLE);
        }
        return false;
    }

    @Override
    public void hideLowLightMessage() {
        mARMessageBoard.notifyMessage(ARViewMessage.HIDE_LOW_LIGHT);
    }

    @Override
    public void hideTooFastMessage() {
        mARMessageBoard.notifyMessage(ARViewMessage.HIDE_FAST_MOTION);
    }

    @Override
    public boolean isModelPlaced() {
        return modelIsPlaced;
    }

    @Override
    public boolean isPlacementCursorVisible() {
        return mArEngineContract != null ? mArEngineContract.isPlacementCursorInTheScene() : false;
    }

    @Override
    public void hideTapToPlaceBoardAndText() {
        mArEngineContract.hideTapToPlaceBoardAndText();
    }

    @Override
    public void updateEngineProductInfo(ARProduct product, boolean isEquivalent) {
        if (mArEngineContract != null) {
            mArEngineContract.setProductInfo(product, isEquivalent);
        }
    }

    // <--- Surface Guidance Methods --->

    public void showSurfaceGuidance() {
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE);
    }

    @Override
    public void showScanningSurfaceOnboardingMessage() {
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE);
    }

    @Override
    public void hideSurfaceGuidance() {
        mARMessageBoard.notifyMessage(ARViewMessage.HIDE_SCAN_SURFACE_GUIDANCE);
    }

    protected void showLowLightMessage() {
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_LOW_LIGHT_NOTIFICATION);
    }

    @Override
    public void showWarning(FurnitureContract.View.MessageType messageType) {
        if (messageType == FurnitureContract.View.MessageType.LOW_LIGHT) {
            showLowLightMessage();
        } else if (messageType == FurnitureContract.View.MessageType.FAST_MOTION) {
            showTooFastMessage();
        }
    }

    @Override
    public void showProgressBar() {
        // The show is delayed by one second, so hideProgressBar or showNetworkError can cancel it
        // before it appears.
        progressDisplayHandler.sendEmptyMessageDelayed(100, 1 * 1000);
    }

    protected void showTooFastMessage() {
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_FAST_MOTION_NOTIFICATION);
    }

    @Override
    public void onRescanSelected() {
        mARMessageBoard.reset();
        resetModel();
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialog();
        }
        rescan();
        dragAndRotateGuidanceShownForSession = false;
        shouldShowPlusButton = false;
        ARViewMetrics.getInstance().logViewerModalRescanOk(ingressProductAsin);
    }

    @Override
    public void showRescanDialog() {
        super.showRescanDialog();
        mARMessageBoard.notifyMessage(ARViewMessage.MODAL_TRIGGERED);
    }

    @Override
    public void onRescanCancelled() {
        mARMessageBoard.notifyMessage(ARViewMessage.MODAL_DISMISSED);
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialog();
        }
        isSeeDetailButtonClicked = false;
        ARViewMetrics.getInstance().logViewerModalRescanCancel(ingressProductAsin);
    }

    private void logLowLightFirstTime() {
        if (!loggedLowLightFirstTime) {
            ARViewMetrics.getInstance().logViewerLowLightTriggeredFirstTime(ingressProductAsin);
            loggedLowLightFirstTime = true;
        }
    }

    @Override
    public void exitExperience() {
        super.backPressed();
        if (isSeeDetailButtonClicked) {
            presenter.showProductDetailPage();
        }
    }

    /**
     * When the bar was visible, the saved progress is applied now and the show message is posted
     * to the main looper, so the bar reappears with its old value.
     */
    private void updatePreviousProgressBar(boolean isProgressBarVisible, int previousProgressBarProgress) {
        if (isProgressBarVisible) {
            mainLooperHandler.post(() -> mARMessageBoard.notifyMessage(ARViewMessage.SHOW_PROGRESS_BAR));
            mARMessageBoard.setProgressBarInfo(previousProgressBarProgress);
        } else {
            mARMessageBoard.notifyMessage(ARViewMessage.HIDE_PROGRESS_BAR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initGuidanceSequenceHandler();
        presenter.getProductInfoCardDetails(ingressProductAsin);
        fezOrientationDetector.enable();
    }

    @Override
    public void onPause() {
        if (featuredProductsScrolled) {
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementAddSheetScrolled(String.valueOf(totalFeaturedProductsViewed), String.valueOf(featuredProductsAdapter.getItemCount()));
            featuredProductsScrolled = false;
        }

        super.onPause();
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialogImmediately();
        }
        mARMessageBoard.reset();
        resetUiState(false);
        hideFurniturePickerBottomSheet();
        resetFurniturePickerBottomSheet(false);
        presenter.onPause();
        if (guidanceSequenceHandler != null) {
            guidanceSequenceHandler.removeCallbacksAndMessages(null);
            guidanceSequenceHandler = null;
        }

        loggedLowLightFirstTime = false;
        if (progressDisplayHandler != null) {
            progressDisplayHandler.removeCallbacksAndMessages(null);
        }
        fezOrientationDetector.disable();
    }

    /**
     * isRescan is true when called through stopARSession and false from onPause. Leaving the
     * capture flow first restores the overlay views, and clearing mainLooperHandler also drops
     * pending add-to-cart hides and the delayed save room button. The drag and rotate first-time
     * flags are cleared only when not rescanning.
     */
    public void resetUiState(boolean isRescan) {
        if (currentUIstatus == SYRUIStatus.CAPTURE_SCREEN
                || currentUIstatus == SYRUIStatus.ROTATE_GIF) {
            //SYR capture flow screens are active, go back to live ar session.
            switchToLiveARView(true);
        }
        if (featuredProductsView.isShowing() && isRescan) {
            // Stores the close reason so onSwipeDown logs "rescan" instead of "swipedDown".
            ARFezMetricsHelper.getInstance().setComplementarySheetCloseMode("rescan");
        }
        stopARSession(isRescan);
        mainLooperHandler.removeCallbacksAndMessages(null);
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.setVisibility(View.GONE);
            resetFurniturePickerBottomSheet(true);
        }
        hidePlusButton();
        resetToolTipStatus();
        if (mAddToCartSuccessMsgLayout != null) {
            mAddToCartSuccessMsgLayout.setVisibility(View.GONE);
        }
        if (mAddToCartFailedMsgLayout != null) {
            mAddToCartFailedMsgLayout.setVisibility(View.GONE);
        }
        handleAddToCartOverlay(AddToCartOverlay.END);
        resetDeleteUI();
        // All counters and guidance flags for the scene restart at zero after the AR session
        // stops.
        productsInTheScene = 0;
        canShowDeleteDisabledButton = false;
        wasScanSurfaceGuidanceShown = false;
        wasScanSurfaceNotificationShown = false;
        if (!isRescan) {
            isFurnitureDraggedFirstTime = false;
            isFurnitureRotatedFirstTime = false;
        }
        dragAndRotateGuidanceShownForSession = false;
        if (WeblabHelper.supportsSYRV1()) {
            resetSYRState();
        }
    }

    private void resetSYRState() {
        if (saveRoomToolTipView != null) {
            saveRoomToolTipView.setVisibility(View.GONE);
        }
        saveRoomButtonShown = false;
        hideSaveRoomButton();
    }

    /**
     * Also hides the anchor alert and cancels its timer, so the alert cannot fade in again after a
     * reset.
     */
    void resetDeleteUI() {
        hideDeleteButton();
        if (deleteAchorAsinAlert.getVisibility() == View.VISIBLE) {
            deleteAchorAsinAlert.setVisibility(View.GONE);
        }
        if (anchorAsinDeleteAlertCountDownTimer != null) {
            anchorAsinDeleteAlertCountDownTimer.cancel();
        }
    }

    /**
     * The right overlay stays VISIBLE from START until END, and resetUiState sends END; a result
     * that arrives after a reset therefore finds it GONE and is ignored.
     */
    private boolean isResponseForPreviousSession() {
        return mOverlayRight.getVisibility() == View.GONE;
    }

    @Override
    public void onAddToCartFailed(String errorMessage) {
        ARLog.e(TAG, "Add to cart failed");
        if (isResponseForPreviousSession()) {
            return; // late response handling
        }
        mAddToCartFailedMsgLayout.setAnimation(FezAnimationUtils.getFadeInAnimation());
        mAddToCartFailedMsgLayout.setVisibility(View.VISIBLE);
        mAddToCartFailedMsgLayout.bringToFront();
        addTocartSuccess = false;
        ARViewMetrics.getInstance().logViewerAddToCartFailure(errorMessage);
        furniturePickerBottomSheet.onAddToCartComplete();
        handleAddToCartOverlay(AddToCartOverlay.ERROR);
        mAddToCartProgressBar.setVisibility(View.GONE);
        getMainLoopHandler().postDelayed(() -> {
            handleAddToCartOverlay(AddToCartOverlay.END);
            mAddToCartFailedMsgLayout.setAnimation(FezAnimationUtils.getFadeOutAnimation());
            mAddToCartFailedMsgLayout.setVisibility(View.GONE);
        }, 1200);
    }

    @Override
    public void onAddToCartSuccess(String asin) {
        ARLog.d(TAG, "Add to cart success");
        addTocartSuccess = true;
        if (isResponseForPreviousSession()) {
            return; // late response handling
        }
        mAddToCartSuccessMsgLayout.setAnimation(FezAnimationUtils.getFadeInAnimation());
        mAddToCartSuccessMsgLayout.setVisibility(View.VISIBLE);
        mAddToCartSuccessMsgLayout.bringToFront();
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        ARViewMetrics.getInstance().logViewerAddToCartSuccess(asin);
        furniturePickerBottomSheet.onAddToCartComplete();
        mAddToCartProgressBar.setVisibility(View.GONE);
        getMainLoopHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleAddToCartOverlay(AddToCartOverlay.END);
                mAddToCartSuccessMsgLayout.setAnimation(FezAnimationUtils.getFadeOutAnimation());
                mAddToCartSuccessMsgLayout.setVisibility(View.GONE);
            }
        }, 1200);
    }

    @Override
    public void addToCartSelected(String asin) {
        ARLog.d(TAG, "Add to cart - start");
        ARViewMetrics.getInstance().logViewerAddToCartSelected(asin);
        furniturePickerBottomSheet.onAddToCartClicked();
        mAddToCartProgressBar.setVisibility(View.VISIBLE);
        handleAddToCartOverlay(AddToCartOverlay.START);
    }

    /**
     * The left overlay is null-checked at every step, so layouts without it still work. In ERROR
     * the right overlay's colour animates from white to black over 200 ms while the left one is
     * set straight to black on each frame.
     */
    void handleAddToCartOverlay(AddToCartOverlay addToCartOverlay) {
        if (addToCartOverlay == AddToCartOverlay.START) {
            mOverlayRight.setBackgroundColor(getResources().getColor(R.color.white));
            mOverlayRight.setAnimation(FezAnimationUtils.getFadeInAnimation());
            if (mOverlayLeft != null) {
                mOverlayLeft.setBackgroundColor(getResources().getColor(R.color.white));
                mOverlayLeft.setAnimation(FezAnimationUtils.getFadeInAnimation());
                mOverlayLeft.setVisibility(View.VISIBLE);
            }
            mOverlayRight.setVisibility(View.VISIBLE);
        } else if (addToCartOverlay == AddToCartOverlay.ERROR) {
            int mColorFrom = getResources().getColor(R.color.white);
            int mColorTo = getResources().getColor(R.color.amazon_black);

            ValueAnimator mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mColorFrom, mColorTo);
            if (mColorAnimation != null) {
                mColorAnimation.setDuration(200);
                mColorAnimation.addUpdateListener(animator -> {
                    mOverlayRight.setBackgroundColor((int) animator.getAnimatedValue());
                    if (mOverlayLeft != null) {
                        mOverlayLeft.setBackgroundColor(getResources().getColor(R.color.amazon_black));
                    }
                });
                mColorAnimation.start();
            }
        } else if (addToCartOverlay == AddToCartOverlay.END) {
            mOverlayRight.setAnimation(FezAnimationUtils.getFadeOutAnimation());
            if (mOverlayLeft != null) {
                mOverlayLeft.setAnimation(FezAnimationUtils.getFadeOutAnimation());
                mOverlayLeft.setVisibility(View.GONE);
            }
            mOverlayRight.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes touches, runs the full UI reset for a rescan, stops the session and tells the
     * presenter it stopped.
     */
    protected void stopARSession() {
        resumeTouching();
        resetUiState(true);
        stopARSession(true);
        presenter.onARSessionStopped(true);
    }

    /**
     * Clears tooltips, tears down the session, requests the product card again and resumes the
     * session, in that order.
     */
    void rescan() {
        resetToolTipStatus();
        stopARSession();
        presenter.getProductInfoCardDetails(ingressProductAsin);
        resumeARSession();
    }

    /**
     * Fades the back, save room, rescan and plus controls to full alpha over 200 ms, then makes
     * back and rescan visible. The plus button returns only when isRestore is false, and the save
     * room button only when saveRoomButtonShown is set.
     */
    public void showOverlayViews(boolean isRestore) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator backButtonAnimator = ObjectAnimator.ofFloat(backButton, "alpha", 1f);
        ObjectAnimator saveRoomAnimator = ObjectAnimator.ofFloat(saveRoomButton, "alpha", 1f);
        ObjectAnimator rescanAnimator = ObjectAnimator.ofFloat(rescanButton, "alpha", 1f);
        ObjectAnimator plusButtonAnimator = ObjectAnimator.ofFloat(plusButtonView, "alpha", 1f);
        animatorSet.playTogether(backButtonAnimator, saveRoomAnimator, rescanAnimator, plusButtonAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                backButton.setVisibility(View.VISIBLE);
                rescanButton.setVisibility(View.VISIBLE);
                if (!isRestore) {
                    showPlusButton();
                }
                if (saveRoomButtonShown) {
                    showSaveRoomButton();
                }
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Stops guidance, closes the sheets, then fades the controls and sets them to GONE through
     * hideButtons once the fade ends.
     */
    public void hideUIViews() {
        stopDragAndRotateGuidanceSequence();
        hideDragAndRotateAlert();
        hideFurniturePickerBottomSheet();
        hideFeaturedProductsIfShown();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator backButtonAnimator = ObjectAnimator.ofFloat(backButton, "alpha", 0f);
        ObjectAnimator rescanAnimator = ObjectAnimator.ofFloat(rescanButton, "alpha", 0f);
        ObjectAnimator plusButtonAnimator = ObjectAnimator.ofFloat(plusButtonView, "alpha", 0f);
        ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButtonView, "alpha", 0f);
        animatorSet.playTogether(backButtonAnimator, rescanAnimator, plusButtonAnimator, deleteButtonAnimator);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                hideButtons();
            }
        });
        animatorSet.start();
    }

    public void hideButtons() {
        backButton.setVisibility(View.GONE);
        rescanButton.setVisibility(View.GONE);
        // The plus button visibility is recorded before it is hidden.
        isPlusButtonVisible = plusButtonView.getVisibility() == View.VISIBLE;
        plusButtonView.setVisibility(View.GONE);
        hideDeleteButton();
        hideSaveRoomButton();
    }

    @Override
    public void onModelInteractionStarted() {
        stopDragAndRotateGuidanceSequence();
        hideDragAndRotateAlert();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator saveRoomAnimator = ObjectAnimator.ofFloat(saveRoomButton, "alpha", 0f);
        ObjectAnimator plusButtonAnimator = ObjectAnimator.ofFloat(plusButtonView, "alpha", 0f);
        ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButtonView, "alpha", 0f);
        animatorSet.playTogether(saveRoomAnimator, plusButtonAnimator, deleteButtonAnimator);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                hideSaveRoomButton();
                plusButtonView.setVisibility(View.GONE);
                hideDeleteButton();
            }
        });
        animatorSet.start();
        hideFurniturePickerBottomSheet();
        hideFeaturedProductsIfShown();
        saveRoomTooltipWasShown = isToolTipShowing(ARViewMessage.SHOW_SAVE_ROOM_TOOL_TIP);
        if (saveRoomTooltipWasShown) {
            resetToolTipStatus();
        }
    }

    private void hideDragAndRotateAlert() {
        if (alertView != null && alertView.isDragAndRotateAlertShown()) {
            mARMessageBoard.notifyMessage(ARViewMessage.HIDE_DRAG_AND_ROTATE_ALERT);
        }
    }

    /**
     * Stores the open state and first fully visible item before closing the sheet.
     */
    private void hideFeaturedProductsIfShown() {
        if (isFeaturedProductsShown()) {
            isFeaturedProductsShown = true;
            GridLayoutManager layoutManager = (GridLayoutManager) featuredProductsRecyclerView.getLayoutManager();
            featuredProductsScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            hideFeaturedProducts();
        }
    }

    @Override
    public void onModelInteractionEnded() {
        startDragAndRotateGuidanceSequence();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator saveRoomAnimator = ObjectAnimator.ofFloat(saveRoomButton, "alpha", 1f);
        ObjectAnimator plusButtonAnimator = ObjectAnimator.ofFloat(plusButtonView, "alpha", 1f);
        ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButtonView, "alpha", 1f);
        animatorSet.playTogether(saveRoomAnimator, plusButtonAnimator, deleteButtonAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (saveRoomButtonShown) {
                    showSaveRoomButton();
                }
                showPlusButton();
                showDeleteButton();
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
        showFeaturedProductsIfRequired();
        showFurniturePickerBottomSheet();
        if (saveRoomTooltipWasShown) {
            showSaveRoomTooltip();
            saveRoomTooltipWasShown = false;
        }
    }

    /**
     * One-shot: the remembered state is cleared whether or not the sheet is reopened.
     */
    private void showFeaturedProductsIfRequired() {
        if (isFeaturedProductsShown) {
            showFeaturedProducts();
            setFeaturedProductScrollPosition(featuredProductsScrollPosition);
        }
        isFeaturedProductsShown = false;
    }


    @Override
    public void populateFeaturedProducts(List<ARFeaturedProducts> featuredProducts) {
        featuredProductsAdapter.setFeaturedProducts(featuredProducts);
    }

    @Override
    public void populateEquivalentProducts(List<ARProduct> equivalentProducts, int totalEquivalentsCount) {
        if (equivalentProducts.size() > 1 && checkFurniturePickerWeblab()) {
            showEquivalents();
            furniturePickerBottomSheet.updateEquivalents(equivalentProducts, totalEquivalentsCount);
            scrollCarouselToView(totalEquivalentsCount);
        } else {
            hideEquivalents();
        }
    }

    @Override
    public void populateMoreEquivalentProducts(List<ARProduct> equivalentProducts) {
        furniturePickerBottomSheet.updateMoreEquivalents(equivalentProducts);
    }

    @Override
    public void populateVariants(VariantViewController controller) {
        Variants variants = controller.getVariants();
        if (variants != null && variants.getProductMap() != null && variants.getProductMap().values().size() > 1 && checkFurniturePickerWeblab()) {
            furniturePickerBottomSheet.showVariants();
            furniturePickerBottomSheet.updateVariants(controller);
        } else {
            furniturePickerBottomSheet.hideVariants();
        }
    }

    /**
     * The first call triggers the weblab, and later calls only read it.
     */
    private boolean checkFurniturePickerWeblab() {
        if (shouldTriggerFurniturePickerWeblab) {
            boolean isWeblabEnabled = WeblabHelper.supportsAndTriggerFurniturePicker();
            shouldTriggerFurniturePickerWeblab = false;
            return isWeblabEnabled;
        } else {
            return WeblabHelper.supportsFurniturePicker();
        }
    }

    @Override
    public void scrollCarouselToView(int position) {
        if (furniturePickerBottomSheet != null) {
            furniturePickerBottomSheet.scrollEquivalentsCarouselToView(position);
        }
    }

    @Override
    public boolean isFeaturedProductsShown() {
        return featuredProductsView.isShowing();
    }

    @Override
    public void setFurnitureCollectionAvailable(boolean available) {
        isFurnitureCollectionAvailable = available;
    }

    @Override
    public void onModelPlaced() {
        String asin = presenter.getSelectedAsin();
        if (productsInTheScene > 1) {
            canShowDeleteDisabledButton = true;
            deleteButtonView.setVisibility(View.VISIBLE);
            deleteButtonView.setEnabledMode();
        } else if (productsInTheScene == 1 && asin != null && asin.equals(getAnchorProductAsin()) && canShowDeleteDisabledButton) {
            deleteButtonView.setVisibility(View.VISIBLE);
            deleteButtonView.setDisabledMode();
        }
        logMetricEquivalentHorizontalScrolled = true;
        resetEquivalentShownMetricLogged();
    }

    @Override
    public void showDeleteButton() {
        if (mArEngineContract == null || !mArEngineContract.isPlacementCursorInTheScene()) {
            onModelPlaced();
        }
    }

    @Override
    public void hideDeleteButton() {
        isDeleteButtonVisible = deleteButtonView.getVisibility() == View.VISIBLE;
        deleteButtonView.setVisibility(View.GONE);
        if (deleteButtonView.getIsExpand()) {
            deleteButtonView.unExpand();
        }
    }


    @Override
    public void startDragAndRotateGuidanceSequence() {
        ARLog.i(TAG, "startDragAndRotateGuidanceSequence");
        if (productsInTheScene > 1) {
            return; // Don't start the sequence for complementary items.
        }
        if (!dragAndRotateGuidanceShownForSession) {
            if (guidanceSequenceHandler.hasMessages(1)) {
                guidanceSequenceHandler.removeMessages(1);
            }
            guidanceSequenceHandler.sendEmptyMessageDelayed(1, 3000); // Kick the sequence after 3s.
        }

        if (!presenter.isFirstTimeUser()) {
            shouldShowPlusButton = true;
        }
    }

    public void stopDragAndRotateGuidanceSequence() {
        ARLog.i(TAG, "stopDragAndRotateGuidanceSequence");
        guidanceSequenceHandler.removeMessages(1);
    }

    @Override
    public boolean isFurnitureDraggedFirstTime() {
        return isFurnitureDraggedFirstTime;
    }

    @Override
    public void setFurnitureDraggedFirstTime(boolean furnitureDragged) {
        isFurnitureDraggedFirstTime = furnitureDragged;
    }

    @Override
    public boolean isFurnitureRotatedFirstTime() {
        return isFurnitureRotatedFirstTime;
    }

    @Override
    public void setFurnitureRotatedFirstTime(boolean furnitureRotated) {
        isFurnitureRotatedFirstTime = furnitureRotated;
    }

    @Override
    public void hideFeaturedProducts() {
        featuredProductsView.setHidden();
        featuredProductsView.setVisibility(View.GONE);
    }


    /**
     * Message 1 is the guidance timer. First-time users get the full drag-and-rotate guidance,
     * which is marked as seen only when they press continue. Returning users get the short alert,
     * and the plus button and seen flag are set at once.
     */
    private void initGuidanceSequenceHandler() {
        guidanceSequenceHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 1) {
                if (presenter.isFirstTimeUser()) {
                    ARLog.i(TAG, "initGuidanceSequenceHandler First time user");
                    showDragAndRotateGuidance();
                    ARViewMetrics.getInstance().logViewerGuidanceDragRotateShown(ingressProductAsin);
                } else {
                    dragAndRotateGuidanceShownForSession = true;
                    showPlusButton();
                    ARLog.i(TAG, "initGuidanceSequenceHandler Returning user");
                    showDragAndRotateAlert();
                }
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * The guidance covers the screen, so the featured sheet, picker sheet and plus button are
     * hidden first.
     */
    private void showDragAndRotateGuidance() {
        hideFeaturedProducts();
        hideFurniturePickerBottomSheet();
        hidePlusButton();
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_DRAG_AND_ROTATE_GUIDANCE);
    }

    private void showDragAndRotateAlert() {
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT);
    }

    // <-- MessageBoardListener -->

    @Override
    public void onScanSurfaceShown(ARViewMessage message, boolean isOptionalUserHelpMsg) {
        // Optional help messages are skipped once both scan surface metrics have been logged.
        if (!isOptionalUserHelpMsg || !wasScanSurfaceGuidanceShown || !isInsufficientFeaturesLoggedFirstTime) {
            // Each scan metric is logged once until resetUiState clears its flag; the first-time
            // insufficient-features metric is cleared only with the fragment.
            switch (message) {
                case SHOW_SCANNING_SURFACE_GUIDANCE:
                    if (!wasScanSurfaceGuidanceShown) {
                        ARViewMetrics.getInstance().logViewerGuidanceScanFloorShown(ingressProductAsin);
                        wasScanSurfaceGuidanceShown = true;
                    }
                    break;
                case SHOW_SCANNING_SURFACE_NOTIFICATION:
                    if (!isInsufficientFeaturesLoggedFirstTime) {
                        ARViewMetrics.getInstance().logViewerInsufficientFeaturesEventTriggeredFirstTime(ingressProductAsin);
                        isInsufficientFeaturesLoggedFirstTime = true;
                    }
                    if (!wasScanSurfaceNotificationShown) {
                        ARViewMetrics.getInstance().logViewerInsufficientFeaturesMessageTriggered(ingressProductAsin);
                        wasScanSurfaceNotificationShown = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDragAndRotateContinueClicked() {
        dragAndRotateGuidanceShownForSession = true;
        shouldShowPlusButton = true;
        showPlusButton();
        ARViewMetrics.getInstance().logViewerGuidanceDragRotateShownContinueSelected(ingressProductAsin);
        if (presenter.getSelectedAsin() != null) {
            showFurniturePickerBottomSheet();
        }
    }

    @Override
    public void onWarningMsgEvent(ARViewMessage message) {
        if (message == null) {
            return;
        }
        switch (message) {
            case SHOW_FAST_MOTION_NOTIFICATION:
                if (newFastMotionSession) {
                    ARViewMetrics.getInstance().logViewerExcessiveMotionMessageTriggered(ingressProductAsin);
                    newFastMotionSession = false;
                }
                break;
            case SHOW_LOW_LIGHT_NOTIFICATION:
                if (newLowLightSession) {
                    ARViewMetrics.getInstance().logViewerLowLightTriggered(ingressProductAsin);
                    newLowLightSession = false;
                }
                logLowLightFirstTime();
                break;
            case HIDE_FAST_MOTION:
                newFastMotionSession = true;
                break;
            case HIDE_LOW_LIGHT:
                newLowLightSession = true;
                break;
        }
    }

    public void showSaveRoomTooltip() {
        if (!presenter.isFirstTimeUser()) {
            return; // The save room tip is only shown to first time users.
        }
        mARMessageBoard.notifyMessage(ARViewMessage.SHOW_SAVE_ROOM_TOOL_TIP);
    }

    @Override
    public void onDragRotateAlertStopped() {
        showAddProductsToolTip();
        if (!saveRoomButtonShown && !presenter.isFirstTimeUser()) {
            if (WeblabHelper.supportsAndTriggerSYRV1()) {
                saveRoomButtonShown = true;
                // delay to animate the save view button and show it
                showSaveRoomButtonWithDelay();
            }
        }
    }

    @Override
    public void onToolTipStopped() {
        if (!saveRoomButtonShown) {
            if (WeblabHelper.supportsAndTriggerSYRV1()) {
                saveRoomButtonShown = true;
                // delay to animate the save view button and show it
                showSaveRoomButtonWithDelay();
            }
        }
    }

    /**
     * The button is shown after 3000 ms only if it still exists and saveRoomButtonShown is still
     * set when the task runs; resetUiState removes the task if it has not yet fired.
     */
    void showSaveRoomButtonWithDelay() {
        if (mainLooperHandler != null)
            mainLooperHandler.postDelayed(() -> {
                if (saveRoomButton != null && saveRoomButtonShown) {
                    saveRoomButton.setAnimation(FezAnimationUtils.getFadeInAnimation(500));
                    showSaveRoomButton();
                    showSaveRoomTooltip();
                }
                ARViewMetrics.getInstance().logViewerDYRSaveMyRoomButtonShown(null);
            }, 3000);
    }

    /**
     * The layout holding the button and its tooltip must exist, which is the case only when the
     * SYR gate was on at bind time.
     */
    public void showSaveRoomButton() {
        if (saveRoomButtonAndTooltipLayout == null) {
            return;
        }
        saveRoomButtonAndTooltipLayout.setVisibility(View.VISIBLE);
        if (saveRoomButton != null) {
            saveRoomButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSaveRoomButton() {
        if (saveRoomButton != null) {
            saveRoomButton.setVisibility(View.GONE);
            saveRoomButtonAndTooltipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTapToPlaceShown() {
        hideDeleteButton();
    }

    @Override
    public boolean onTapGesture() {
        if (mArEngineContract.isPlacementCursorInTheScene()) {
            mArEngineContract.onPlaneTapped();
            return true;
        } else {
            return false;
        }

    }

    private void initProgressBarDisplayHandler() {
        // Message 100 shows the progress bar. Message 101 hides it and cancels any pending show,
        // but only when the bar is visible.
        progressDisplayHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 100) {
                mARMessageBoard.notifyMessage(ARViewMessage.SHOW_PROGRESS_BAR);
                return true;
            } else if (message.what == 101) {
                if (isProgressBarVisible()) {
                    progressDisplayHandler.removeMessages(100);
                    mARMessageBoard.notifyMessage(ARViewMessage.HIDE_PROGRESS_BAR);
                }
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public void onProductDetailChanged(ProductMetadata productMetadata) {
        presenter.onProductVariantClicked(productMetadata.getAsin());
    }

    @Override
    public void showNetworkError() {
        progressDisplayHandler.removeMessages(100);
        super.showNetworkError();
    }

    @Override
    public void onOrientationChangeToPortrait() {
        if(currentUIstatus == SYRUIStatus.CAPTURE_SCREEN || currentUIstatus == SYRUIStatus.LIVE_AR) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onOrientationChangeToLandscapeLeft() {
        if(currentUIstatus == SYRUIStatus.ROTATE_GIF) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onOrientationChangeToLandscapeRight() {
        if(currentUIstatus == SYRUIStatus.ROTATE_GIF) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }
    // <-- FurniturePickerListener Methods -->

    @Override
    public void onFurniturePickerBottomSheetPositionChanged(float newPosition) {
        if (deviceOrientation.equals("Portrait")) {
            updatePlusButtonPosition(newPosition);
            updateMessageContainerPosition(newPosition);
            updateAddToCartPosition(newPosition);
        }
    }

    @Override
    public void onEquivalentsScrolled(RecyclerView recyclerView, int newState) {
        // An idle state logs the first horizontal scroll after each placement and then falls into
        // the dragging case, which does nothing.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (logMetricEquivalentHorizontalScrolled) {
                    ARViewMetrics.getInstance().logViewerEquivalentHorizontalScrolled
                            (ingressProductAsin, null, null, null);
                    logMetricEquivalentHorizontalScrolled = false;
                }
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }

    @Override
    public void onProductDetailsButtonClicked() {
        backPressed();
        ARViewMetrics.getInstance().logViewerSeeBuyingDetailsTapped(presenter.getSelectedAsin());
        isSeeDetailButtonClicked = true;
    }

    @Override
    public void onLoadNextPage(String nextPageUrl, int nextPageNumber) {
        presenter.getProductEquivalents(nextPageUrl, nextPageNumber);
    }

    @Override
    public void hideEquivalentsLoadingSpinner() {
        furniturePickerBottomSheet.hideEquivalentsLoadingSpinner();
    }

    public void resetEquivalentShownMetricLogged() {
        furniturePickerBottomSheet.resetEquivalentShownMetricLogged();
    }

    @Override
    public void logEquivalentShownMetric() {
        ARViewMetrics.getInstance().logViewerEquivalentShown(presenter.getSelectedAsin());
    }

    /**
     * The margin is capped at screen height minus the layout's measured height; for example, on a
     * 2000 px screen with a 200 px layout a peek of 1900 becomes 1800.
     */
    private void updatePlusButtonPosition(float peekHeight) {
        if (actionButtonsLayout != null) {
            // Limit the height of the plusButtonView
            peekHeight = Math.min(peekHeight, screenHeightPixels - actionButtonsLayout.getMeasuredHeight());

            // Update the margin bottom for plusButtonView
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) actionButtonsLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) peekHeight;
            actionButtonsLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adds the normal padding, raises the result to the minimum screen margin, and caps it for
     * each view in turn. The running value carries over, so a tall view lowers the margin for the
     * views after it. For example, a 300 px peek with 16 px padding gives 316, which stays 316 on
     * a 2000 px screen with 100 px views.
     */
    private void updateMessageContainerPosition(float peekHeight) {
        // Increase margin for message container visually
        float normalPadding = resources.getDimensionPixelSize(R.dimen.fp_message_container_bottom_margin);
        peekHeight += normalPadding;

        // Maintain minimum margin at all times
        float minPeek = resources.getDimensionPixelSize(R.dimen.fp_message_container_screen_margin);
        peekHeight = Math.max(peekHeight, minPeek);

        // Limit the height of the containers
        if (notificationView != null) {
            peekHeight = Math.min(peekHeight, screenHeightPixels - notificationView.getMeasuredHeight() - normalPadding);

            // Update the margin bottom for the individual view
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) notificationView.getLayoutParams();
            layoutParams.bottomMargin = (int) peekHeight;
            notificationView.setLayoutParams(layoutParams);
        }
        if (alertView != null) {
            peekHeight = Math.min(peekHeight, screenHeightPixels - alertView.getMeasuredHeight() - normalPadding);

            // Update the margin bottom for the individual view
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) alertView.getLayoutParams();
            layoutParams.bottomMargin = (int) peekHeight;
            alertView.setLayoutParams(layoutParams);
        }
        if (progressBarView != null) {
            peekHeight = Math.min(peekHeight, screenHeightPixels - progressBarView.getMeasuredHeight() - normalPadding);

            // Update the margin bottom for the individual view
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressBarView.getLayoutParams();
            layoutParams.bottomMargin = (int) peekHeight;
            progressBarView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSwipeDown() {
        String complementarySheetCloseMode = ARFezMetricsHelper.getInstance().getComplementarySheetCloseMode();
        if (TextUtils.isEmpty(complementarySheetCloseMode)) {
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementAddSheetClose(ingressProductAsin, String.valueOf(featuredProductsAdapter.getItemCount()), "swipedDown");
        } else {
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementAddSheetClose(ingressProductAsin, String.valueOf(featuredProductsAdapter.getItemCount()), complementarySheetCloseMode);
            ARFezMetricsHelper.getInstance().setComplementarySheetCloseMode("");
        }
    }

    @Override
    public void onSwipeUp() {

    }

    /**
     * Same margin calculation as updateMessageContainerPosition, applied to the add-to-cart
     * success and failure messages so they sit above the picker sheet.
     */
    private void updateAddToCartPosition(float peekHeight) {
        // Increase margin for message container visually
        float normalPadding = resources.getDimensionPixelSize(R.dimen.fp_message_container_bottom_margin);
        peekHeight += normalPadding;

        // Maintain minimum margin at all times
        float minPeek = resources.getDimensionPixelSize(R.dimen.fp_message_container_screen_margin);
        peekHeight = Math.max(peekHeight, minPeek);

        // Limit the height of the containers
        if (mAddToCartSuccessMsgLayout != null) {
            peekHeight = Math.min(peekHeight, screenHeightPixels - mAddToCartSuccessMsgLayout.getMeasuredHeight() - normalPadding);

            // Update the margin bottom for the individual view
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mAddToCartSuccessMsgLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) peekHeight;
            mAddToCartSuccessMsgLayout.setLayoutParams(layoutParams);
        }
        if (mAddToCartFailedMsgLayout != null) {
            peekHeight = Math.min(peekHeight, screenHeightPixels - mAddToCartFailedMsgLayout.getMeasuredHeight() - normalPadding);

            // Update the margin bottom for the individual view
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mAddToCartFailedMsgLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) peekHeight;
            mAddToCartFailedMsgLayout.setLayoutParams(layoutParams);
        }
    }
}
