package com.amazon.vsearch.modes.cameraflash;

import com.a9.cameralibrary.FragmentA9CameraPreview;
import com.amazon.mShop.vision.ui.CameraFlashButton;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;

/**
 * Drives the header's flash button and its low light prompt for a mode. The prompt shows at most
 * once a session, and only while the flash is off; turning the flash on hides it.
 */
public class CameraFlashPresenter {

    private final boolean mIsFlashSupported;
    private boolean mHasLowLightNotificationShownInSession = false;
    private CameraFlashButton mFlashButton;
    private LowLightNotification mLowLightNotification;
    private FragmentA9CameraPreview.CameraFlashController mFlashController;

    public CameraFlashPresenter(boolean isFlashSupported) {
        mIsFlashSupported = isFlashSupported;
    }

    public void setViews(final CameraFlashButton flashButton, final LowLightNotification lowLightNotification) {
        mFlashButton = flashButton;
        mLowLightNotification = lowLightNotification;
        mFlashButton.setOnFlashStateChangeListener(new CameraFlashButton.OnFlashStateChangeListener() {
            @Override
            public void onFlashStateChanged(boolean isFlashOn) {
                if (isFlashOn) {
                    ModesMetricsWrapper.logFlashSelected();
                    hideLowLightNotification();
                }
            }
        });
    }

    /**
     * Call after setViews: the flash button switches the flash through this controller.
     */
    public void setFlashController(FragmentA9CameraPreview.CameraFlashController flashController) {
        mFlashController = flashController;
        mFlashButton.setFlashController(flashController);
    }

    /**
     * The flash button stops switching the flash until the next setFlashController.
     */
    public void disableOnClickListener() {
        if (mFlashButton != null) {
            mFlashButton.setOnClickListener(null);
        }
    }

    public boolean isFlashSupported() {
        return mIsFlashSupported;
    }

    public boolean isFlashOn() {
        return mFlashController != null && mFlashController.isFlashOn();
    }

    /**
     * Brings the button back in line with the flash, which the camera turns off while paused.
     */
    public void onResume() {
        if (mFlashButton != null) {
            mFlashButton.setChecked(isFlashOn());
        }
    }

    public void onLowLightSignalReceived() {
        if (!mHasLowLightNotificationShownInSession && mIsFlashSupported && !isFlashOn()
                && mLowLightNotification != null) {
            mHasLowLightNotificationShownInSession = mLowLightNotification.show();
        }
    }

    public boolean isLowLightNotificationShowing() {
        return mLowLightNotification != null && mLowLightNotification.isShowing();
    }

    public void hideLowLightNotification() {
        if (mLowLightNotification != null) {
            mLowLightNotification.cancel();
        }
    }

    public void resetLowLightNotificationShownInSession() {
        mHasLowLightNotificationShownInSession = false;
    }

    /**
     * Turns the torch off through the button's own click, so its checked state follows.
     */
    public void torchOff() {
        if (mFlashButton != null && mFlashButton.isChecked()) {
            mFlashButton.performClick();
        }
    }
}
