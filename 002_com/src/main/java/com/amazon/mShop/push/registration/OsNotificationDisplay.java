package com.amazon.mShop.push.registration;

/**
 * Where the OS shows the app's notifications, as {@link OptOutTrackingHandler} reads it from the
 * system settings.
 */
public enum OsNotificationDisplay {
    /** In the notification tray and on the lock screen. */
    LOCKSCREEN_AND_TRAY,
    /** In the notification tray only: lock screen notifications are off, or the channel hides them there. */
    TRAY_ONLY
}
