/*
 * A ReactRootView that, when touch-through is enabled, still handles touches but reports them as
 * unconsumed.
 */
package com.amazon.mobile.ssnap;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.ReactRootView;

public class SsnapRootView extends ReactRootView {

    private boolean mAllowTouchThrough = false;

    public SsnapRootView(final Context context) {
        super(context);
    }

    public void setAllowTouchThrough(final boolean allowTouchEventsThrough) {
        this.mAllowTouchThrough = allowTouchEventsThrough;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // The super call runs first, so React still processes the event even when false is
        // returned.
        boolean result = super.onTouchEvent(ev);
        if (this.mAllowTouchThrough) {
            return false;
        }
        return result;
    }
}
