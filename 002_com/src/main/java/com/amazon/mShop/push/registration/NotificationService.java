package com.amazon.mShop.push.registration;

import android.content.Context;

/**
 * Registers the app install with the push service and keeps its information there up to date.
 */
public interface NotificationService {
    /**
     * Callers obtain implementations through this factory rather than naming a concrete class.
     */
    class Factory {
        public static NotificationService createNotificationService() {
            return new PFENotificationService();
        }
    }

    /**
     * Callback for registerApplication()
     */
    interface RegistrationCallback {
        void onSuccess(String applicationInstallId);

        void onException(Exception exception);
    }

    /**
     * Callback for updateAppInfo()
     */
    interface UpdateCallback {
        void onSuccess();

        void onException(Exception exception);
    }

    /**
     * Register the application with the push service to enable push notifications.
     */
    void registerApplication(Context context, RegistrationCallback callback);

    /**
     * Send the application information, e.g. version and notification state, to the push service.
     */
    void updateAppInfo(Context context, UpdateCallback callback);

    /**
     * Send a new push registration id of the given provider to the push service.
     */
    void updateNotificationTarget(Context context, String regid, String deviceId, String provider);
}
