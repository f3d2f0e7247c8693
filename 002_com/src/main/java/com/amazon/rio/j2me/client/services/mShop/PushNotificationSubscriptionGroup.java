package com.amazon.rio.j2me.client.services.mShop;

/**
 * A group of push notification subscriptions, as the settings screen lists them under a title.
 */
public class PushNotificationSubscriptionGroup {
    private String title;
    private String groupId;
    private HyperText details;

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setDetails(final HyperText details) {
        this.details = details;
    }
}
