/*
 * A scrollable TabLayout that keeps the selected tab centered and never handles touches itself.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.amazon.mShop.util.DebugUtil;
import com.google.android.material.tabs.TabLayout;

public class SecondaryTabLayout extends TabLayout {
    private static String TAG = SecondaryTabLayout.class.getSimpleName();

    public SecondaryTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
        setHorizontalFadingEdgeEnabled(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        try {
            View firstTab = ((ViewGroup) getChildAt(0)).getChildAt(0);
            View lastTab = ((ViewGroup) getChildAt(0)).getChildAt(getSelectedTabPosition());
            // Both side paddings are half the layout width minus half the selected tab's width:
            // width 1000 and tab 200 give 400 each, so the tab can sit in the middle.
            ViewCompat.setPaddingRelative(
                    getChildAt(0),
                    getWidth() / 2 - lastTab.getMeasuredWidth() / 2,
                    0,
                    getWidth() / 2 - lastTab.getMeasuredWidth() / 2,
                    0
            );
            // Scrolls by the first tab's width times the selected position, which lands on the
            // selected tab when every tab has that width.
            smoothScrollTo((firstTab.getWidth()) * getSelectedTabPosition(), 0);
        } catch (Exception e) {
            // Layout errors, such as a missing strip or tab, are logged instead of thrown.
            DebugUtil.Log.e(TAG, "SecondaryTabLayout initialization failure" + e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps touches away from the tab views.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the event means this layout never scrolls or selects from touches.
        return false;
    }
}
