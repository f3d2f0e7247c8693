package com.amazon.rio.j2me.client.services.mShop;

public class PushNotificationSubscription {
    private String subscriptionId;
    
	/**
	 * @return the subscriptionId
	 */
	public String getSubscriptionId() {
		// Null until the field is assigned; nothing in this class sets it.
		return subscriptionId;
	}
}
