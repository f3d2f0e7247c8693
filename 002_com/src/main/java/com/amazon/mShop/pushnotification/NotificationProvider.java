/*
 * Declares what a push notification backend must do: start registration, react to main-activity
 * teardown, report availability, build push information from an old device token, hold the current
 * registration token and error id, and turn an incoming Intent into rendering parameters.
 */
package com.amazon.mShop.pushnotification;

import android.content.Context;
import android.content.Intent;

import com.amazon.KiangService.PushInformation;
import com.amazon.mShop.push.rendering.api.NotificationParams;

/**
 *  Interface for push notification provider.
 */
public interface NotificationProvider {

    void startRegister(Context context);

    void onMainActivityDestroyed(Context context);

    boolean isAvailable(Context context);

    PushInformation getNewPushInformation(String oldMshopDeviceToken);

    String getProviderName();

    void setCurrentMShopRegistrationToken(String registrationToken);

    void setCurrentPushNotificationErrorId(String currentPushNotificationErrorId);

    NotificationParams constructNotificationParams(Intent intent);

    String getCurrentMShopRegistrationToken();

    boolean shouldSendRegistrationIdHome();

}
