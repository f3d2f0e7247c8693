/*
 * A toggle button that flips the camera flash through a flash controller on each click and tells
 * an optional listener when the flash state really changes. Clicks only drive the flash after
 * setFlashController installs the click handler. The listener can be set before or after that,
 * because the handler reads the listener field at click time.
 */
package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.a9.cameralibrary.FragmentA9CameraPreview;

/**
 * Camera flash toggle button, which toggles the flash state of the camera.
 */
public class CameraFlashButton extends ToggleButton {

    public interface OnFlashStateChangeListener {
        void onFlashStateChanged(boolean turnOn);
    }

    private OnFlashStateChangeListener mFlashStateListener;
    private FragmentA9CameraPreview.CameraFlashController mFlashController;

    public CameraFlashButton(Context context) {
        this(context, null);
    }

    public CameraFlashButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlashController(FragmentA9CameraPreview.CameraFlashController flashController) {
        mFlashController = flashController;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldFlashState = mFlashController.isFlashOn();
                boolean newFlashState = mFlashController.toggleFlash();
                // The state is read before and after toggling, and the listener is called only
                // when they differ. If the toggle leaves the flash as it was (false before, false
                // after), the listener is not called.
                if (mFlashStateListener != null && oldFlashState != newFlashState) {
                    mFlashStateListener.onFlashStateChanged(newFlashState);
                }
            }
        });
    }

    public void setOnFlashStateChangeListener(OnFlashStateChangeListener l) {
        mFlashStateListener = l;
    }
}
