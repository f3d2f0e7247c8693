package com.amazon.mShop.fling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.amazon.androidmotion.lifecycle.AnimatorTracker;
import com.amazon.windowshop.fling.FlingListener;
import com.amazon.windowshop.fling.FlingViewStatusListener;
import com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.OverlayAnimators;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.windowshop.fling.fling.FlingStateManager;
import com.amazon.windowshop.fling.tray.item.ProductInfo;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;
import com.amazon.windowshop.fling.tutorial.popup.TutorialEventListener;
import com.amazon.windowshop.fling.tutorial.popup.TutorialState;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns touches on products into flings. A product view hands its image and product to
 * {@link #handleInitialTouch} when it is touched; a touch held still for the confirm duration is a
 * fling gesture: the controller then takes the rest of the gesture from the screen's shared
 * intercept layout, the product's image follows the finger, and when the finger is lifted the image
 * flies to the destination that the consumer gives (moving or thrown towards it) or back to where
 * it started. The consumer, then the listeners, hear of each step; a listener may remove itself
 * while it is being notified.
 */
public class FlingController implements FlingAPI, SharedInterceptRelativeLayout.InterceptHandler,
        FlingViewStatusListener, TutorialEventListener {

    /** Below this share of the way to the destination, a slow release takes the image back. */
    private static final float SEND_DISTANCE_FRACTION = 0.25f;

    private final FragmentActivity mActivity;
    private final OverlayAnimators mOverlayAnimators;
    private final AnimatorTracker mEndOnPauseAnimators;
    private final TrayItemPlaceholder mTrayItemPlaceholder;
    private final FlingStateManager mStateManager;
    private final List<FlingListener> mFlingListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mConfirmDurationMs;
    private final long mSendDurationMs;
    private final long mResetDurationMs;
    private final int mTouchSlop;
    private final int mMinimumFlingVelocity;

    private FlingConsumer mFlingConsumer;
    private FlingPlatformUserWrapper mUser;

    private long mDownTime = -1;
    private float mDownX;
    private float mDownY;
    private VelocityTracker mVelocityTracker;

    /** The fling of the current gesture, from the initial touch until its animation ends. */
    private FlingData mFlingData;
    private Bitmap mFlingBitmap;
    private boolean mConfirmed;
    private boolean mAnimating;
    private ImageView mImage;
    private Rect mStartBounds;

    private final Runnable mConfirmRunnable = new Runnable() {
        @Override
        public void run() {
            confirmGesture(Math.round(mDownX), Math.round(mDownY));
        }
    };

    public FlingController(final FragmentActivity activity, final OverlayAnimators overlayAnimators,
            final AnimatorTracker endOnPauseAnimators, final TrayItemPlaceholder trayItemPlaceholder,
            final FlingStateManager stateManager) {
        mActivity = activity;
        mOverlayAnimators = overlayAnimators;
        mEndOnPauseAnimators = endOnPauseAnimators;
        mTrayItemPlaceholder = trayItemPlaceholder;
        mStateManager = stateManager;
        final ViewConfiguration configuration = ViewConfiguration.get(activity);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mConfirmDurationMs = ViewConfiguration.getLongPressTimeout();
        mSendDurationMs = activity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mResetDurationMs = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * The consumer of the flings: it gives their destination and hears of each step first.
     */
    public void setFlingConsumer(final FlingConsumer flingConsumer) {
        mFlingConsumer = flingConsumer;
    }

    /**
     * The user whose tray receives the flings. No fling starts before the user is known, since the
     * consumer asks the user to sign in once a fling of a signed-out user has landed.
     */
    public void setUser(final FlingPlatformUserWrapper user) {
        mUser = user;
    }

    @Override
    public void addFlingListener(final FlingListener listener) {
        if (listener != null && !mFlingListeners.contains(listener)) {
            mFlingListeners.add(listener);
        }
    }

    @Override
    public void removeFlingListener(final FlingListener listener) {
        mFlingListeners.remove(listener);
    }

    // FlingAPI

    /**
     * A touch at the given time may start a fling when no fling is going on and the time falls
     * within the confirm duration of the current touch-down.
     */
    @Override
    public boolean isValidInitialTouch(final long eventTime) {
        return canStartFling() && mDownTime >= 0 && eventTime >= mDownTime
                && eventTime - mDownTime < mConfirmDurationMs;
    }

    @Override
    public boolean isValidInitialTouch(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return canStartFling();
        }
        return isValidInitialTouch(event.getEventTime());
    }

    /**
     * Arms a fling of the product for the touch that is going on; it is confirmed once the touch
     * has been held still for the confirm duration. Later calls for the same touch do nothing.
     */
    @Override
    public void handleInitialTouch(final Bitmap bitmap, final ProductInfo productInfo) {
        if (bitmap == null || mFlingData != null || !isValidInitialTouch(SystemClock.uptimeMillis())) {
            return;
        }
        startFling(bitmap, productInfo);
        notifyTouchDown(mFlingData, mConfirmDurationMs);
        mHandler.postDelayed(mConfirmRunnable, mConfirmDurationMs);
    }

    /**
     * Flings the product at once from the given screen point, as the accessibility action asks.
     */
    @Override
    public void performAccessibleFling(final Bitmap bitmap, final ProductInfo productInfo, final int x, final int y) {
        if (bitmap == null || mFlingData != null || !canStartFling()) {
            return;
        }
        startFling(bitmap, productInfo);
        notifyTouchDown(mFlingData, 0);
        if (confirmGesture(x, y)) {
            send(x, y, 0f);
        }
    }

    /**
     * Cancels a fling gesture that is armed or being dragged. A fling whose animation runs goes on
     * to its end (the screen's pause ends it at once).
     */
    public void cancel() {
        mHandler.removeCallbacks(mConfirmRunnable);
        if (mFlingData != null && !mAnimating) {
            final FlingData flingData = mFlingData;
            mOverlayAnimators.removeImage(mImage);
            clearFling();
            for (final FlingListener listener : listeners()) {
                listener.onFlingCanceled(flingData);
            }
        }
    }

    // SharedInterceptRelativeLayout.InterceptHandler

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
            mDownTime = event.getEventTime();
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.clear();
            mVelocityTracker.addMovement(event);
            return false;
        }
        if (mConfirmed && !mAnimating) {
            // The gesture is a fling: take it from the content, this event included.
            handleFlingEvent(event);
            return true;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
        if (mFlingData != null && !mAnimating) {
            final boolean moved = Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY) > mTouchSlop;
            if (moved || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A scroll or a tap, not a fling; the rest of this touch starts none.
                cancel();
                mDownTime = -1;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDownTime = -1;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mConfirmed && !mAnimating) {
            handleFlingEvent(event);
            return true;
        }
        return false;
    }

    // FlingViewStatusListener

    /**
     * The destination is asked of the consumer when the finger is lifted, so a change of the tray's
     * views needs nothing here.
     */
    @Override
    public void onFlingViewChanged(final boolean propogateToClient, final boolean isAnimating) {
    }

    // TutorialEventListener

    @Override
    public void updateTutorialState(final TutorialState newState) {
        mStateManager.setTutorialState(newState);
    }

    @Override
    public void setTutorialDismissed(final boolean dismissed) {
        mStateManager.setTutorialDismissed(dismissed);
    }

    /**
     * A tutorial step that shows takes the screen: a fling that is armed or dragged is canceled.
     */
    @Override
    public void onTutorialShown(final TutorialState tutorialState) {
        cancel();
    }

    private boolean canStartFling() {
        return mUser != null && mFlingConsumer != null && mFlingData == null;
    }

    private void startFling(final Bitmap bitmap, final ProductInfo productInfo) {
        mFlingBitmap = mTrayItemPlaceholder.convert(bitmap, TrayItemPlaceholder.Shadow.OUTSIDE);
        final Drawable drawable = new BitmapDrawable(mActivity.getResources(), mFlingBitmap);
        mFlingData = new FlingData(productInfo, drawable);
        mConfirmed = false;
        mAnimating = false;
    }

    /**
     * Shows the flung image centred on the given screen point and tells of the confirmed gesture.
     *
     * @return false when the image could not be shown, and the fling was canceled
     */
    private boolean confirmGesture(final int x, final int y) {
        if (mFlingData == null || mConfirmed) {
            return false;
        }
        final int width = mFlingBitmap.getWidth();
        final int height = mFlingBitmap.getHeight();
        mStartBounds = new Rect(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
        mImage = mOverlayAnimators.showImage(mFlingBitmap, mStartBounds);
        if (mImage == null) {
            cancel();
            return false;
        }
        mConfirmed = true;
        final FlingData flingData = mFlingData;
        for (final FlingListener listener : listeners()) {
            listener.onFlingGestureConfirmed(flingData);
        }
        return true;
    }

    private void handleFlingEvent(final MotionEvent event) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
        final int x = Math.round(event.getRawX());
        final int y = Math.round(event.getRawY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mOverlayAnimators.moveImageCenterTo(mImage, x, y);
                final float progress = progressTowardsDestination(x, y);
                final FlingData flingData = mFlingData;
                for (final FlingListener listener : listeners()) {
                    listener.onFlingProgressed(flingData, progress);
                }
                break;
            case MotionEvent.ACTION_UP:
                mOverlayAnimators.moveImageCenterTo(mImage, x, y);
                if (isSend(x, y)) {
                    send(x, y, progressTowardsDestination(x, y));
                } else {
                    reset();
                }
                mDownTime = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                mDownTime = -1;
                break;
            default:
                break;
        }
    }

    /**
     * The share (0 to 1) of the way from the start of the fling to its destination that the point
     * has covered.
     */
    private float progressTowardsDestination(final int x, final int y) {
        final Rect destination = mFlingConsumer.getFlingDestination(mFlingData);
        if (destination == null) {
            return 0f;
        }
        final float totalX = destination.exactCenterX() - mStartBounds.exactCenterX();
        final float totalY = destination.exactCenterY() - mStartBounds.exactCenterY();
        final float total = totalX * totalX + totalY * totalY;
        if (total == 0f) {
            return 1f;
        }
        final float covered = ((x - mStartBounds.exactCenterX()) * totalX + (y - mStartBounds.exactCenterY()) * totalY) / total;
        return Math.max(0f, Math.min(1f, covered));
    }

    /**
     * A release sends the fling when the image has covered enough of the way to its destination,
     * or is thrown towards it.
     */
    private boolean isSend(final int x, final int y) {
        if (mFlingConsumer.getFlingDestination(mFlingData) == null) {
            return false;
        }
        if (progressTowardsDestination(x, y) >= SEND_DISTANCE_FRACTION) {
            return true;
        }
        if (mVelocityTracker == null) {
            return false;
        }
        mVelocityTracker.computeCurrentVelocity(1000);
        final Rect destination = mFlingConsumer.getFlingDestination(mFlingData);
        final float towardsX = destination.exactCenterX() - x;
        final float towardsY = destination.exactCenterY() - y;
        final float length = (float) Math.hypot(towardsX, towardsY);
        if (length == 0f) {
            return true;
        }
        final float speedTowards = (mVelocityTracker.getXVelocity() * towardsX + mVelocityTracker.getYVelocity() * towardsY) / length;
        return speedTowards > mMinimumFlingVelocity;
    }

    private void send(final int x, final int y, final float progress) {
        final FlingData flingData = mFlingData;
        final ImageView image = mImage;
        final Rect destination = mFlingConsumer.getFlingDestination(flingData);
        final Rect from = mOverlayAnimators.getImageBounds(image);
        final float distanceFromCenter = destination == null ? 0f
                : (float) Math.hypot(destination.exactCenterX() - x, destination.exactCenterY() - y);
        final ValueAnimator animator = mOverlayAnimators.createMoveAnimator(image, from,
                destination == null ? from : destination, mSendDurationMs);
        final FlingAnimatorSetBuilder builder = new FlingAnimatorSetBuilder(image, animator);
        mAnimating = true;
        for (final FlingListener listener : listeners()) {
            listener.onFlingSendStarted(flingData, from, mSendDurationMs, distanceFromCenter, builder);
        }
        runToEnd(builder.build(), new Runnable() {
            @Override
            public void run() {
                for (final FlingListener listener : listeners()) {
                    listener.onFlingSendFinished(flingData);
                }
            }
        });
    }

    private void reset() {
        final FlingData flingData = mFlingData;
        final ImageView image = mImage;
        final ValueAnimator animator = mOverlayAnimators.createMoveAnimator(image,
                mOverlayAnimators.getImageBounds(image), mStartBounds, mResetDurationMs);
        final ResetAnimatorSetBuilder builder = new ResetAnimatorSetBuilder(image, animator);
        mAnimating = true;
        for (final FlingListener listener : listeners()) {
            listener.onFlingResetStarted(flingData, mResetDurationMs, builder);
        }
        runToEnd(builder.build(), new Runnable() {
            @Override
            public void run() {
                for (final FlingListener listener : listeners()) {
                    listener.onFlingResetFinished(flingData);
                }
            }
        });
    }

    /**
     * Starts the animation of the fling; at its end (or when the screen's pause ends it) the image
     * goes, the fling is over and the listeners hear of it.
     */
    private void runToEnd(final AnimatorSet animatorSet, final Runnable notifyEnd) {
        final ImageView image = mImage;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                mOverlayAnimators.removeImage(image);
                clearFling();
                notifyEnd.run();
            }
        });
        mEndOnPauseAnimators.track(animatorSet);
        animatorSet.start();
    }

    private void notifyTouchDown(final FlingData flingData, final long confirmDurationMs) {
        for (final FlingListener listener : listeners()) {
            listener.onFlingTouchDown(flingData, confirmDurationMs);
        }
    }

    private void clearFling() {
        mFlingData = null;
        mFlingBitmap = null;
        mImage = null;
        mStartBounds = null;
        mConfirmed = false;
        mAnimating = false;
    }

    /**
     * The consumer first, then the listeners in the order they were added.
     */
    private List<FlingListener> listeners() {
        final List<FlingListener> listeners = new CopyOnWriteArrayList<>();
        if (mFlingConsumer != null) {
            listeners.add(mFlingConsumer);
        }
        listeners.addAll(mFlingListeners);
        return listeners;
    }
}
