/*
 * Wraps ViewPager so that paging can be switched off and so that touches below the top of a
 * separately supplied label view are claimed by the pager rather than its children. setLocked
 * flips a flag that both touch hooks check first. setLabelView stores a weak reference that
 * onInterceptTouchEvent reads on every event. getViewIndex maps a page view back to its adapter
 * position by walking the adapter.
 */
package com.amazon.vsearch.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amazon.mShop.util.DebugUtil;

import java.lang.ref.WeakReference;

/**
 * A ViewPager that can be locked against paging and that intercepts touches below a label view.
 *
 */
public class LockableViewPager extends ViewPager {
    private static final String TAG = LockableViewPager.class.getSimpleName();

    /**
     * When true, both touch hooks return false without calling ViewPager, so no swipe can start or
     * continue while children still receive touches.
     */
    private boolean mLocked;

    /**
     * Held weakly so the pager does not keep the label alive; once it is cleared, the below-label
     * test is skipped.
     */
    private WeakReference<View> mRefLabelView;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(final boolean isLocked) {
        mLocked = isLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isTouchBelowLabel = false;
        try {
            final View labelView = mRefLabelView != null ? mRefLabelView.get() : null;
            if (labelView != null) {
                final View view = labelView;
                // ev.getY() is relative to this pager, so the label's window top minus the pager's
                // window top puts the label edge in the same frame; for example, a label at 300
                // with the pager at 100 makes a touch at y 250 count as below it.
                float eventYPos = ev.getY();
                int[] xyLabelPos = new int[2];
                int[] xyPos = new int[2];
                view.getLocationInWindow(xyLabelPos);
                getLocationInWindow(xyPos);
                if (eventYPos > (xyLabelPos[1] - xyPos[1])) {
                    isTouchBelowLabel = true;
                }
            }
            // Locking short-circuits before ViewPager is asked; otherwise a below-label touch is
            // intercepted outright, and any other touch is left to ViewPager.
            return !mLocked && (isTouchBelowLabel || super.onInterceptTouchEvent(ev));
        } catch (IllegalArgumentException e) {
            DebugUtil.Log.e(TAG, "IllegalArgumentException, pointer out of range!: " + e);
            // A pointer error from ViewPager is logged and treated as not intercepting.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return !mLocked && super.onTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            // The same pointer error is dropped here without logging and reported as unhandled.
            return false;
        }
    }

    /**
     * set label view.
     *
     * @param labelView The label view.
     */
    public void setLabelView(final View labelView) {
        mRefLabelView = new WeakReference<>(labelView);
    }

    /**
     * Get the view index.
     *
     * @param view The view to locate.
     * @return The position of the view or -1 if it is not found.
     */
    public int getViewIndex(final View view) {
        // The adapter must be a FragmentStatePagerAdapter, or this cast throws.
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) getAdapter();
        for (int i= 0; i < adapter.getCount(); i++) {
            // The search is linear, and the first position whose item matches the view wins.
            if (adapter.isViewFromObject(view, adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

}
