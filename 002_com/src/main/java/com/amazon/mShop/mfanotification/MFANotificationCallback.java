package com.amazon.mShop.mfanotification;

/**
 * Receives the result of MFANotificationService.getNotificationDetails.
 */
public interface MFANotificationCallback {
    void onSuccess(MFANotificationResponse mfaNotificationResponse);

    void onFailure();
}
