package com.amazon.mShop.mfanotification;

/**
 * Told the height of the MFA notification view and whether it shows, whenever that changes, so
 * views at the bottom of the screen can make room for it.
 */
public interface MFANotificationViewVisibilityChangeListener {
    void onNotificationViewVisibilityChange(int height, boolean isVisible);
}
