/*
 * Turns vertical drags into sheet movement. The intercept path decides whether the sheet or its
 * inner scroll view owns a gesture, and the touch path moves the sheet with the finger, then snaps
 * and animates it on release. A down event seen by onInterceptTouchEvent records the start point
 * and prepares the velocity tracker, which the later touch handlers rely on. The views are held
 * weakly so the controller does not keep them alive.
 */
package com.amazon.mShop.appCX.bottomsheet.controllers;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.NonNull;

import com.amazon.mShop.appCX.bottomsheet.views.AppCXBottomSheetScrollView;
import com.amazon.mShop.appCX.bottomsheet.views.AppCXBottomSheetView;

import java.lang.ref.WeakReference;

public class AppCXBottomSheetGestureController {
    private final AppCXBottomSheetPositionController mPositionController;
    private final AppCXBottomSheetAnimationController mAnimationController;
    private final WeakReference<AppCXBottomSheetView> mView;
    private final WeakReference<AppCXBottomSheetScrollView> mScrollView;

    private VelocityTracker mVelocityTracker;

    private float mInitialTouchY = 0;
    private float mInitialPosition = 0;
    /**
     * Last y velocity measured during a drag, in pixels per second; it feeds snapping on release
     * and is reset to 0 afterward.
     */
    private float mCapturedVelocity = 0;

    public AppCXBottomSheetGestureController(@NonNull AppCXBottomSheetPositionController positionController,
            @NonNull AppCXBottomSheetAnimationController animationController,
            @NonNull AppCXBottomSheetView view,
            @NonNull AppCXBottomSheetScrollView scrollView) {
        mPositionController = positionController;
        mAnimationController = animationController;
        mView = new WeakReference<>(view);
        mScrollView = new WeakReference<>(scrollView);
    }

    public boolean onInterceptTouchEvent(@NonNull MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return handleInterceptTouchDownEvent(motionEvent);
            case MotionEvent.ACTION_MOVE:
                return handleInterceptTouchMoveEvent(motionEvent);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return handleInterceptTouchUpEvent(motionEvent);
        }
        return false;
    }

    public void onTouchEvent(@NonNull MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDownEvent(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMoveEvent(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUpEvent(motionEvent);
                break;
        }
    }

    private boolean handleInterceptTouchDownEvent(@NonNull MotionEvent motionEvent) {
        AppCXBottomSheetView view = mView.get();
        if (view == null) {
            return false; // Fail fast if underlying view has been garbage collected.
        }
        mInitialTouchY = motionEvent.getRawY();
        mInitialPosition = view.getY();

        // One tracker is reused across gestures where possible; it is null again after a completed
        // touch-up has recycled it.
        if (mVelocityTracker == null)  {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            // Reset the velocity tracker back to its initial state.
            mVelocityTracker.clear();
        }

        // Never intercepts on down, so children still receive the start of every gesture.
        return false;
    }

    private boolean handleInterceptTouchMoveEvent(@NonNull MotionEvent motionEvent) {
        AppCXBottomSheetScrollView scrollView = mScrollView.get();
        if (scrollView == null) {
            return false; // Fail fast if underlying view has been garbage collected.
        }

        // Any position other than exactly EXPANDED, including UNKNOWN while the sheet sits between
        // stops, lets the sheet take the move.
        boolean isExpanded = (mPositionController.getPositionType() ==
                AppCXBottomSheetPositionType.EXPANDED);
        if (!isExpanded) {
            return true; // If we're not fully expanded the sheet itself takes the gesture.
        }

        boolean isScrolledToTop = (scrollView.getScrollY() == 0);
        // A downward drag means the raw y has grown since touch-down. For example, a start of 400
        // and a current 430 is a pull down, which the sheet takes only when the content is already
        // at its top.
        boolean isDeltaPositive = mInitialTouchY < motionEvent.getRawY();
        // If the scroll view is scrolled to the top we allow the gesture controller to take the
        // event.
        return isScrolledToTop && isDeltaPositive;
    }

    private boolean handleInterceptTouchUpEvent(@NonNull MotionEvent motionEvent) {
        mInitialPosition = 0;
        mInitialTouchY = 0;
        mCapturedVelocity = 0;
        return false;
    }

    /**
     * Relies on the tracker created by the intercepted down event; it is null if no such event
     * came first.
     */
    private void handleTouchDownEvent(@NonNull MotionEvent motionEvent) {
        mVelocityTracker.addMovement(motionEvent);
    }

    private void handleTouchMoveEvent(@NonNull MotionEvent motionEvent) {
        // Track the pointer belonging to the current action.
        int pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        mVelocityTracker.addMovement(motionEvent);
        // Velocity is measured in pixels per second
        int pixelsPerSecond = 1000;
        mVelocityTracker.computeCurrentVelocity(pixelsPerSecond);
        // Velocity is read for the pointer of the current action, not always the first finger.
        mCapturedVelocity = mVelocityTracker.getYVelocity(pointerId);

        float deltaY = motionEvent.getRawY() - mInitialTouchY;
        // The position follows the finger from where the sheet was at touch-down: a start at 500
        // dragged up 100 px gives 400 before clamping.
        float newPosition = mInitialPosition + deltaY;

        newPosition = mPositionController.clampPositionWithOverDragResistance(newPosition);
        mPositionController.setPosition(newPosition);
    }

    private void handleTouchUpEvent(@NonNull MotionEvent motionEvent) {
        float deltaY = motionEvent.getRawY() - mInitialTouchY;
        float newPosition = mInitialPosition + deltaY;

        // The position is recomputed from the raw delta and hard-clamped to the expanded–collapsed
        // range, so the resisted overshoot shown during the drag plays no part in the snap.
        newPosition = mPositionController.clamp(newPosition);
        newPosition = mPositionController.snap(newPosition, mCapturedVelocity);

        mAnimationController.animateTo(newPosition);

        mCapturedVelocity = 0;
        // Recycled and nulled so the next intercepted down obtains a fresh tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
}
