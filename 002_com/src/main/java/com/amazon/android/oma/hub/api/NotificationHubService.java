package com.amazon.android.oma.hub.api;

/**
 * The in-app notification hub.
 */
public interface NotificationHubService {

    /**
     * @return whether unread notifications call for a badge
     */
    boolean isBadgingRequired();

    /**
     * Opens the hub's screen over the given activity.
     */
    void launchNotificationHubActivity(android.app.Activity activity);
}
