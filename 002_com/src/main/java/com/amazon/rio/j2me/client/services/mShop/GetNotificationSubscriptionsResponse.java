/*
 * Holds the parts of a notification subscriptions response: a help link, a message, subscription
 * groups and subscriptions, of which only the subscriptions list can be read back.
 */
package com.amazon.rio.j2me.client.services.mShop;

import java.util.List;

public class GetNotificationSubscriptionsResponse {
    private HyperText helpLink;
    private HyperText message;
    private List<PushNotificationSubscriptionGroup> subscriptionGroups;
    private List<PushNotificationSubscription> subscriptions;

	/**
	 * @return the subscriptions
	 */
	public List<PushNotificationSubscription> getSubscriptions() {
		return subscriptions;
	}

    public void setHelpLink(final HyperText helpLink) {
        this.helpLink = helpLink;
    }

    public void setMessage(final HyperText message) {
        this.message = message;
    }

    public void setSubscriptionGroups(final List<PushNotificationSubscriptionGroup> subscriptionGroups) {
        this.subscriptionGroups = subscriptionGroups;
    }

    /**
     * The list passed in is kept as is, so later changes the caller makes to it show through
     * getSubscriptions.
     */
    public void setSubscriptions(final List<PushNotificationSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
