package com.amazon.rio.j2me.client.services.mShop;

import java.util.List;

public class GetNotificationSubscriptionsResponse {
    private List<PushNotificationSubscription> subscriptions;

	/**
	 * @return the subscriptions
	 */
	public List<PushNotificationSubscription> getSubscriptions() {
		// Returns the stored list itself, not a copy; it is null until the field is assigned.
		return subscriptions;
	}
    
}
