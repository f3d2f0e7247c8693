/*
 * A toggle button that flips the camera flash through a controller from the camera preview and
 * reports real state changes to an optional listener. setFlashController installs the click
 * handler, so the button does nothing to the flash until a non-null controller is given. The
 * listener may be set before or after, since it is read at click time.
 */
package com.amazon.vsearch.lens.mshop.cameraflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.a9.cameralibrary.FragmentA9CameraPreview;

public class CameraFlashButton extends ToggleButton {

    private FragmentA9CameraPreview.CameraFlashController mFlashController;
    private OnFlashStateChangeListener mFlashStateListener;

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

        // A null controller is ignored, leaving any earlier controller and click handler in place.
        if (flashController == null) return;
        mFlashController = flashController;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldFlashValue = mFlashController.isFlashOn();
                boolean newFlashValue = mFlashController.toggleFlash();
                // The callback fires only if the toggle actually changed state; for example old
                // false and new false gives no call.
                if (mFlashStateListener != null && oldFlashValue != newFlashValue) {
                    mFlashStateListener.onFlashStateChanged(newFlashValue);
                }
            }
        });
    }

    public void setOnFlashStateChangeListener(OnFlashStateChangeListener stateListener) {
        mFlashStateListener = stateListener;
    }

    public interface OnFlashStateChangeListener {
        void onFlashStateChanged(boolean isFlashOn);
    }

}
