/*
 * Holds one push notification subscription: its id, group id, title, details, whether it is
 * subscribed and whether it needs a recognized user; title, details and that last flag can be set
 * but not read back here.
 */
package com.amazon.rio.j2me.client.services.mShop;

public class PushNotificationSubscription {
    private String subscriptionId;
    private String groupId;
    private String title;
    private HyperText details;
    private boolean subscribed;
    private boolean requiresUserRecognized;
    
	/**
	 * @return the subscriptionId
	 */
	public String getSubscriptionId() {
		// Null until the field is assigned.
		return subscriptionId;
	}

    public void setSubscriptionId(final String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Like the id, the group id is null until setGroupId assigns it.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setDetails(final HyperText details) {
        this.details = details;
    }

    /**
     * False until setSubscribed is called, as for any unset boolean field.
     */
    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(final boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * @param requiresUserRecognized whether the customer must be signed in to get these
     *        notifications
     */
    public void setRequiresUserRecognized(final boolean requiresUserRecognized) {
        this.requiresUserRecognized = requiresUserRecognized;
    }
}
