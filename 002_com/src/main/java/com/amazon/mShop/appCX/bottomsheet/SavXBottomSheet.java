/*
 * Specializes BottomSheet so that positioning, animation and drag handling go through three
 * controllers built in initControllers, instead of a CoordinatorLayout behavior or the base drag
 * hook, which are overridden to return null or do nothing. initControllers has to run first:
 * animateTo checks for a null animation controller and throws IllegalStateException, while
 * getHeight and setMaxHeight read the position controller directly. The sheet height is the
 * container height minus the expanded position, plus 16 px that matches the scroll view's bottom
 * margin.
 */
package com.amazon.mShop.appCX.bottomsheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXSavXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetAnimationController;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetGestureController;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetPositionController;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetPositionType;
import com.amazon.mShop.appCX.bottomsheet.views.AppCXBottomSheetScrollView;
import com.amazon.mShop.appCX.bottomsheet.views.AppCXBottomSheetView;
import com.amazon.mShop.appCX.minerva.AppCXBottomSheetMetrics;

/**
 * Sub-class of {@link BottomSheet} containing customisations specific to SavX Bottom Sheet.
 */
@SuppressLint("ViewConstructor")
class SavXBottomSheet extends BottomSheet {
    AppCXBottomSheetAnimationController mAnimationController;
    AppCXBottomSheetGestureController mGestureController;
    AppCXBottomSheetPositionController mPositionController;

    /**
     * Kept with its SavX-specific type, because initControllers passes it to the position
     * controller and the root view, which the base-typed config would not allow.
     */
    AppCXSavXBottomSheetConfig mSavXConfig;

    private AppCXBottomSheetScrollView mContentScrollView;

    SavXBottomSheet(
            final AppCXSavXBottomSheetConfig config,
            final BottomSheetParent parent,
            final Resources resources,
            final AppCXBottomSheetMetrics metrics,
            final long initializeBottomSheetTime
    ) {
        super(config, parent, resources, metrics, initializeBottomSheetTime);
        mSavXConfig = config;
    }

    @Override
    void animateTo(final AppCXBottomSheetPositionType position) {
        if (mAnimationController == null) {
            throw new IllegalStateException("Cannot animate; AnimationController is null");
        }

        mAnimationController.animateTo(position);
    }

    @Override
    void animateTo(final float offset, final Runnable afterEndAction) {
        if (mAnimationController == null) {
            throw new IllegalStateException("Cannot animate; AnimationController is null");
        }

        mAnimationController.animateTo(offset, afterEndAction);
    }

    /**
     * For example, with a container height of 1000 px and an expanded position of 400 px, this
     * returns round(1000 - 400 + 16) = 616 px.
     */
    @Override
    int getHeight() {
        // Container height and expanded position are measured in px
        return Math
                .round(mPositionController.getContainerHeight() - mPositionController.getExpandedPosition()
                        + 16.0F);
    }

    /**
     * The argument is ignored, so the height depends only on the container height that
     * setMaxHeight last gave the position controller.
     */
    @Override
    int getHeight(final int containerHeightInPixels) {
        return getHeight();
    }

    @Override
    protected void initControllers(final Activity activity, final AppCXBottomSheetView rootView) {
        mContentScrollView = new AppCXBottomSheetScrollView(activity);
        // The build order follows the dependencies: the animation controller takes the position
        // controller, and the gesture controller takes both of them plus the scroll view.
        mPositionController = new AppCXBottomSheetPositionController(mSavXConfig, rootView);
        mAnimationController = new AppCXBottomSheetAnimationController(mPositionController);
        mGestureController = new AppCXBottomSheetGestureController(mPositionController, mAnimationController, rootView,
                mContentScrollView);

        rootView.setConfig(mSavXConfig);
        rootView.setGestureController(mGestureController);
        // The sheet starts invisible, and its first position is set to the parent's full height.
        rootView.setVisibility(View.INVISIBLE);
        mPositionController.setPosition(mParent.getParentHeight());
    }

    @Override
    void setMaxHeight(final int maxHeight) {
        // Both heights must be set before getHeight below, because getHeight reads the container
        // height from the position controller.
        mPositionController.setHandleHeight(getTopChromeViewHeight());
        mPositionController.setContainerHeight(maxHeight);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBottomSheetView.getLayoutParams();
        params.height = getHeight();
        params.gravity = Gravity.NO_GRAVITY;
        mBottomSheetView.setLayoutParams(params);
    }

    @Override
    protected void wrapContentViewWithScrollView() {
        // The content area is detached from the sheet before being added to the scroll view,
        // because an Android view can have only one parent and adding an attached child throws.
        mBottomSheetView.removeView(mContentArea);
        mBottomSheetView.addView(mContentScrollView);
        mContentScrollView.addView(mContentArea);

        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // This 16 px gap is the same 16 px that getHeight adds to the sheet height.
        scrollViewLayoutParams.bottomMargin = Math.round(16.0F);
        mContentScrollView.setLayoutParams(scrollViewLayoutParams);

        FrameLayout.LayoutParams contentAreaParams = (FrameLayout.LayoutParams) mContentArea.getLayoutParams();
        contentAreaParams.leftMargin = 0;
        contentAreaParams.rightMargin = 0;
        mContentArea.setLayoutParams(contentAreaParams);
    }

    @Override
    boolean isSavXBottomSheet() {
        return true;
    }

    /**
     * Left empty because the sheet height comes only from the position controller through
     * setMaxHeight and getHeight.
     */
    @Override
    void updateBottomSheetHeight(final int requestedContentHeight) {
        // Do nothing
    }

    @Override
    CoordinatorLayout.Behavior<View> getBehavior() {
        //We don't pass any custom behavior with SavXBottomSheet
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    void setDragGesture(final FragmentActivity fragmentActivity, final ViewGroup mainContainer) {
        //Do nothing
    }
}
