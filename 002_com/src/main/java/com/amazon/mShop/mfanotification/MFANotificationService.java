package com.amazon.mShop.mfanotification;

import javax.annotation.Nonnull;

/**
 * The interface used for sending out MFA notification requests
 */
public interface MFANotificationService {
    /**
     * The result arrives later through the callback. pageUrl may be null.
     */
    void getNotificationDetails(@Nonnull final MFANotificationCallback _callback, final String pageUrl);
    /**
     * Nothing is reported back to the caller on success or failure.
     */
    void postNotificationSuppression(final long suppressionTimestamp, final String pageUrl);

    /**
     * The listener is told the notification view's height and visibility now and on each change.
     */
    void addNotificationViewVisibilityChangeListener(final MFANotificationViewVisibilityChangeListener viewVisibilityChangeListener);
}
