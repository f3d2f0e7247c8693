/*
 * ViewPager for the secondary modes that can be locked against swiping. It also claims touches
 * that fall below the top of a weakly held label view.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

public class SecondaryModesViewPager extends ViewPager {

    private boolean mLocked;
    /**
     * Weak reference so the pager does not keep the label view alive; once the reference is
     * cleared, isInLabel returns false.
     */
    private WeakReference<View> mRefLabelView;

    public SecondaryModesViewPager(Context context) {
        super(context);
    }

    public SecondaryModesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    private boolean isInLabel(MotionEvent ev) {
        if (mRefLabelView == null || mRefLabelView.get() == null) {
            return false;
        }

        View labelView = mRefLabelView.get();
        float y = ev.getY();

        int[] pagerLoc = new int[2];
        int[] labelLoc = new int[2];
        labelView.getLocationInWindow(labelLoc);
        getLocationInWindow(pagerLoc);

        // ev.getY is relative to this pager, so the label's window position is converted into
        // pager coordinates; e.g. a pager at 100 and a label at 400 in the window mark every touch
        // below y=300 as in the label.
        return y > (labelLoc[1] - pagerLoc[1]);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean isInLabel = isInLabel(ev);
        // When locked nothing is intercepted, so children keep all touches; otherwise the label
        // region is intercepted before the pager's own drag detection is consulted.
        return !mLocked
                && (isInLabel
                || super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the base handling is swallowed and the event is
            // reported as consumed.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public void setLabelView(View labelView) {
        mRefLabelView = new WeakReference<View>(labelView);
    }

    public int getViewIndex(View view) {
        int index = -1;

        // Assumes the adapter is a FragmentStatePagerAdapter; returns the first index whose item
        // matches the view, or -1 if none does.
        FragmentStatePagerAdapter adapter = ((FragmentStatePagerAdapter) this.getAdapter());
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isViewFromObject(view, adapter.getItem(i))) {
                return i;
            }
        }
        return index;
    }
}
