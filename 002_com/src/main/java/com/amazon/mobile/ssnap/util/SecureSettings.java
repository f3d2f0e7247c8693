package com.amazon.mobile.ssnap.util;

/**
 * Whether a feature's screen is secure (kept out of screenshots and recent-app previews), and
 * whether screenshots are then turned off for it automatically. Neither, until a feature asks.
 */
public class SecureSettings {
    private boolean mSecure;
    private boolean mAutoDisableScreenshot;

    public boolean isSecure() {
        return mSecure;
    }

    public void setSecure(boolean secure) {
        mSecure = secure;
    }

    public boolean shouldAutoDisableScreenshot() {
        return mAutoDisableScreenshot;
    }

    public void setAutoDisableScreenshot(boolean autoDisableScreenshot) {
        mAutoDisableScreenshot = autoDisableScreenshot;
    }
}
