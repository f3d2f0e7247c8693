package com.amazon.traffic.automation.notification.activity.action;

/**
 * What a scheduled or geofence callback does with its push.
 */
public interface NotificationReceiveActionInterface {
    void process();
}
