package com.amazon.vsearch.modes.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Lets a child of a CoordinatorLayout slide up from the bottom of the screen as a drawer. The
 * drawer rests hidden (below the screen), collapsed (its peek height showing) or expanded (all of
 * it showing); dragged and released, it settles at the nearest of these. The callback is told each
 * state and, while it moves, its offset: 1 expanded, 0 collapsed, -1 hidden, and whether it moves up.
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * Told the drawer's states and movements.
     */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset, boolean isUp);

        /**
         * The opacity of what the drawer covers as it rises: 1 up to the collapsed position, then
         * fading to 0 at an offset of 0.8 and above.
         */
        public static float getAlpha(float slideOffset) {
            if (slideOffset <= 0f) {
                return 1f;
            }
            return Math.max(0f, 1f - slideOffset / 0.8f);
        }
    }

    private int mState = STATE_COLLAPSED;
    private int mPeekHeight;
    private boolean mSkipCollapsed;
    private BottomSheetCallback mCallback;
    private WeakReference<V> mViewRef;
    private ViewDragHelper mDragHelper;
    private int mParentHeight;
    private int mMinOffset;
    private int mMaxOffset;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a view laid out in a CoordinatorLayout with this behavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    public void setPeekHeight(int peekHeight) {
        mPeekHeight = Math.max(0, peekHeight);
        V child = mViewRef == null ? null : mViewRef.get();
        if (child != null) {
            mMaxOffset = Math.max(mParentHeight - mPeekHeight, mMinOffset);
            if (mState == STATE_COLLAPSED) {
                child.requestLayout();
            }
        }
    }

    public int getPeekHeight() {
        return mPeekHeight;
    }

    /**
     * When set, a released drawer settles expanded or hidden, never collapsed.
     */
    public void setSkipCollapsed(boolean skipCollapsed) {
        mSkipCollapsed = skipCollapsed;
    }

    /**
     * Moves the drawer to the given state; before it is laid out, it starts there.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        V child = mViewRef == null ? null : mViewRef.get();
        if (child == null) {
            if (state == STATE_EXPANDED || state == STATE_COLLAPSED || state == STATE_HIDDEN) {
                mState = state;
            }
            return;
        }
        settleTo(child, state);
    }

    protected int getMinOffset() {
        return mMinOffset;
    }

    protected int getMaxOffset() {
        return mMaxOffset;
    }

    protected int getParentHeight() {
        return mParentHeight;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        mParentHeight = parent.getHeight();
        mMinOffset = Math.max(0, mParentHeight - child.getHeight());
        mMaxOffset = Math.max(mParentHeight - mPeekHeight, mMinOffset);
        if (mState != STATE_DRAGGING && mState != STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, topFor(mState) - child.getTop());
        }
        if (mDragHelper == null) {
            mDragHelper = ViewDragHelper.create(parent, mDragCallback);
        }
        mViewRef = new WeakReference<V>(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || mDragHelper == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || mDragHelper == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return mState == STATE_DRAGGING || parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
    }

    private int topFor(int state) {
        switch (state) {
            case STATE_EXPANDED:
                return mMinOffset;
            case STATE_HIDDEN:
                return mParentHeight;
            default:
                return mMaxOffset;
        }
    }

    private void settleTo(V child, int state) {
        if (mDragHelper != null && mDragHelper.smoothSlideViewTo(child, child.getLeft(), topFor(state))) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    private void setStateInternal(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        V child = mViewRef == null ? null : mViewRef.get();
        if (child != null && mCallback != null) {
            mCallback.onStateChanged(child, state);
        }
    }

    private void dispatchOnSlide(int top, boolean isUp) {
        V child = mViewRef == null ? null : mViewRef.get();
        if (child == null || mCallback == null) {
            return;
        }
        float offset;
        if (top > mMaxOffset) {
            int range = mParentHeight - mMaxOffset;
            offset = range == 0 ? -1f : (float) (mMaxOffset - top) / range;
        } else {
            int range = mMaxOffset - mMinOffset;
            offset = range == 0 ? 1f : (float) (mMaxOffset - top) / range;
        }
        mCallback.onSlide(child, offset, isUp);
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mState != STATE_SETTLING && mViewRef != null && mViewRef.get() == child;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top, dy < 0);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int target;
            if (top > mMaxOffset + (mParentHeight - mMaxOffset) / 2) {
                target = STATE_HIDDEN;
            } else if (mSkipCollapsed) {
                target = top < (mMinOffset + mParentHeight) / 2 ? STATE_EXPANDED : STATE_HIDDEN;
            } else if (yvel < 0 || Math.abs(top - mMinOffset) < Math.abs(top - mMaxOffset)) {
                target = yvel > 0 ? STATE_COLLAPSED : STATE_EXPANDED;
            } else {
                target = STATE_COLLAPSED;
            }
            if (mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target))) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable((V) releasedChild, target));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(mMinOffset, Math.min(top, mParentHeight));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mParentHeight - mMinOffset;
        }
    };

    private class SettleRunnable implements Runnable {
        private final V mView;
        private final int mTargetState;

        SettleRunnable(V view, int targetState) {
            mView = view;
            mTargetState = targetState;
        }

        @Override
        public void run() {
            if (mDragHelper != null && mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(mView, this);
            } else {
                setStateInternal(mTargetState);
            }
        }
    }
}
