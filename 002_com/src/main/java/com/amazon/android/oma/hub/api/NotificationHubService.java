package com.amazon.android.oma.hub.api;

import android.app.Activity;

/**
 * The in-app notification hub.
 */
public interface NotificationHubService {

    /**
     * @return whether unread notifications call for a badge
     */
    boolean isBadgingRequired();

    /**
     * Opens the notification hub over the given activity.
     */
    void launchNotificationHubActivity(Activity activity);
}
