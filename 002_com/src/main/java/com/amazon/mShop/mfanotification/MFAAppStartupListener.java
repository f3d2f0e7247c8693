package com.amazon.mShop.mfanotification;

import androidx.annotation.Keep;

import com.amazon.mShop.startup.AppStartupListener;

/**
 * Registered for the app start events: once the app is ready for the customer, it creates the MFA
 * notification manager, which fetches whether a payment needs the customer's action.
 */
@Keep
public class MFAAppStartupListener extends AppStartupListener {

    @Override
    public void onReadyForUserInteraction() {
        MFANotificationManager.getInstance().getNotificationDetails();
    }
}
