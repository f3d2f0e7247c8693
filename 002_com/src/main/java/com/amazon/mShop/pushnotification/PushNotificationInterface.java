package com.amazon.mShop.pushnotification;

import android.content.Context;
import android.content.Intent;

/**
 * This interface specifies how to send push notification
 */
public interface PushNotificationInterface {
    
    /**
     * Handle push notification
     * 
     * @param context The application's context
     * @param data The raw push notification data sent by MShop push notification provider
     */
    void sendPushNotification(Context context, Intent data);
}
