/*
 * LinearLayout that hands touch events to a gesture controller, but only when its config is
 * exactly the SavX bottom-sheet config class. The config and the controller are injected through
 * setters after construction. For a SavX config, the controller must be set before touches arrive.
 */
package com.amazon.mShop.appCX.bottomsheet.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXSavXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetGestureController;

/**
 * Base bottom sheet class
 */
public class AppCXBottomSheetView extends LinearLayout {
    private AppCXBottomSheetConfig mConfig;
    private AppCXBottomSheetGestureController mGestureController;

    public AppCXBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(final AppCXBottomSheetConfig config) {
        this.mConfig = config;
    }

    public void setGestureController(final AppCXBottomSheetGestureController gestureController) {
        this.mGestureController = gestureController;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isSavXBottomSheet()) {
            mGestureController.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the controller claims the event, super is skipped and this view intercepts;
        // otherwise the default layout decision stands.
        return  (isSavXBottomSheet() && mGestureController.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

    private boolean isSavXBottomSheet() {
        // The class comparison is exact, so a subclass of the SavX config does not count; a null
        // config means no forwarding.
        return mConfig != null && mConfig.getClass() == AppCXSavXBottomSheetConfig.class;
    }
}
