package com.amazon.mShop.pushnotification.service;

import android.content.Context;

import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.pushnotification.NotificationException;
import com.amazon.rio.j2me.client.services.mShop.NotificationTarget;
import com.amazon.rio.j2me.client.services.mShop.PushNotificationSubscription;

public interface NotificationService {
    /**
     * Callers obtain implementations through this factory rather than naming a concrete class.
     */
    public static class Factory {
        public static NotificationService createNotificationService() {
            // Each call returns a new PFENotificationService, and no instance is cached or shared
            // between callers.
            return new PFENotificationService(); // NOPMD
        }
    }

    /**
     * Callback for registerApplication()
     */
    public interface RegistrationCallback {
        /**
         * Receives the registration id once registration succeeds. Failures are reported through
         * onException instead.
         */
        void onSuccess(String registrationId);
    
        void onException(Exception exception);
    }

    /**
     * Callback for updateAppInfo()
     */
    public interface UpdateCallback {
        void onSuccess();
    
        void onException(Exception exception);
    }

    /**
     * Register application with it's NotificationsService to enable push
     * notifications
     */
    void registerApplication(Context context, RegistrationCallback callback);

    /**
     * Set application information, e.g. application's version, push
     * notifications state, etc.
     */
    void updateAppInfo(Context context, UpdateCallback callback);

    /**
     * Enable or disable push notifications for a marketplace
     * 
     * @param context
     *            current activity context
     * @param marketplaceId
     *            marketplace id
     * @param turnOn
     *            true means to enable push notifications, otherwise disable it
     * @param callback
     *            receives the result of the request
     */
    void toggleNotificationByMarketplace(Context context, NotificationTarget target, String marketplaceId, boolean turnOn, NotificationSubscriber callback);

    /**
     * Retrieve a list of notification subscriptions. Accepts a callback for async execution
     */
    void getSubscriptions(Context context, NotificationSubscriber callback, TaskCallback taskCallback) throws NotificationException;

    /**
     * Update notification subscription.
     */
    @Deprecated
    void updateNotificationSubscriptions(Context context, PushNotificationSubscription subscriptions, NotificationSubscriber notificationSubscriber, TaskCallback taskCallback) throws NotificationException;

    /**
     * Disable push notifications for this device
     * 
     * @param context
     *            current activity context
     * @param callback
     *            receives the result of the request
     */
    void disableNotification(Context context, NotificationSubscriber callback);

    void updateNotificationTarget(Context context, String gcmRegistrationId, String platformId, String appName);
}
