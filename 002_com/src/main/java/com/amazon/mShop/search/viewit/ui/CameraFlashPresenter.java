/*
 * Links the camera flash button, the low-light notification and the flash metrics for one scanning
 * session. setViews must run before setFlashController, which hands the controller to the button.
 * A controller must also be set before any low-light signal arrives. The notification is shown at
 * most once per instance, and only when the device supports flash and the flash is off.
 */
package com.amazon.mShop.search.viewit.ui;

import com.a9.cameralibrary.FragmentA9CameraPreview;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.vision.ui.CameraFlashButton;
import com.amazon.mShop.vision.ui.LowLightNotification;

public class CameraFlashPresenter {
    /**
     * Set to true the first time the notification is shown and never reset, so later low-light
     * signals on this instance are ignored.
     */
    private boolean mHasLowLightNotificationShownInSession = false;
    private CameraFlashButton mFlashButton;
    private LowLightNotification mLowLightNotification;
    private FragmentA9CameraPreview.CameraFlashController mFlashController;
    private ViewItMetricHelper mMetricHelper = ScanItApplication.getMetricsHelper();

    /**
     * Worked out once, when the instance is created, from the application context.
     */
    private final boolean IS_FLASH_SUPPORTED = A9CameraUtils.supportsFlash(ScanItApplication.getInstance().getContext());

    public void onLowLightSignalReceived() {
        if (!mHasLowLightNotificationShownInSession) {
            // The flag is set only when the notification is actually shown, so a signal that
            // arrives while the flash is on leaves later signals free to show it.
            if (IS_FLASH_SUPPORTED && !mFlashController.isFlashOn()) {
                mHasLowLightNotificationShownInSession = true;
                showLowLightNotification();
            }
        }
    }

    public void setViews(final CameraFlashButton flashBtn, final LowLightNotification lowLightNotification) {
        mFlashButton = flashBtn;
        mLowLightNotification = lowLightNotification;
        mFlashButton.setOnFlashStateChangeListener(new CameraFlashButton.OnFlashStateChangeListener() {
            @Override
            public void onFlashStateChanged(boolean isFlashOn) {
                handleFlashStateChange(isFlashOn);
            }
        });
    }

    public void setFlashController(FragmentA9CameraPreview.CameraFlashController flashController) {
        mFlashController = flashController;
        mFlashButton.setFlashController(mFlashController);
    }

    public boolean isLowLightNotificationShowing() {
        return mLowLightNotification != null && mLowLightNotification.isShowing();
    }

    public boolean isFlashSupported() {
        return IS_FLASH_SUPPORTED;
    }

    public void torchOff() {
        // Turns the torch off by tapping the checked button, so switching off follows the same
        // path as a user tap. It does nothing if no button is set or the button is unchecked.
        if (mFlashButton != null && mFlashButton.isChecked()) {
            mFlashButton.performClick();
        }
    }

    public boolean isFlashOn() {
        return mFlashController != null && mFlashController.isFlashOn();
    }

    private void showLowLightNotification() {
        if (mLowLightNotification != null) {
            mLowLightNotification.show();
            mMetricHelper.logCountMetricsPerSession("CountFlashPromptDisplayed", 1);
        }
    }

    private void hideLowLightNotification() {
        // Has no null check of its own; its only caller has already confirmed the notification is
        // non-null and showing.
        mLowLightNotification.cancel();
    }

    private void handleFlashStateChange(boolean isFlashOn) {
        if (isFlashOn) {
            // Every turn-on is counted as coming from the button. If the prompt was visible, it is
            // also counted as coming from the prompt, so the prompt count is a subset of the
            // button count.
            mMetricHelper.logCountMetricsPerSession("CountFlashTurnedOnFromButton", 1);
            if (mLowLightNotification != null && mLowLightNotification.isShowing()) {
                mMetricHelper.logCountMetricsPerSession("CountFlashTurnedOnFromPrompt", 1);
                hideLowLightNotification();
            }
        }
    }
}
