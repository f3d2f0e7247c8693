/*
 * A FrameLayout whose touch interception can be switched from outside: while on, it takes every
 * touch before its children see it.
 */
package com.amazon.mShop.wonderland;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that intercepts all touches coming towards its children
 * while interception is switched on.
 */
public class TouchInterceptingFrameLayout extends FrameLayout {

    public TouchInterceptingFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so children get touches until setShouldInterceptTouch(true) is called.
     */
    private boolean mShouldInterceptTouch;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is set, the default interception logic is not consulted.
        return mShouldInterceptTouch || super.onInterceptTouchEvent(ev);
    }

    public void setShouldInterceptTouch(boolean value) {
        mShouldInterceptTouch = value;
    }
}
