package com.amazon.mShop.control.pushnotification;

import com.amazon.mShop.control.GenericSubscriber;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;

/**
 *An interface to subscribe the API for notification settings updated.
 *
 */
public interface NotificationSubscriber extends GenericSubscriber {
    /**
     * enabled is the new toggle state for the given marketplace.
     */
    void onMarketplaceToggled(final String marketplace, final boolean enabled);
    void onSubscriptionsReceived(final GetNotificationSubscriptionsResponse result);
    void onSubscriptionUpdated();
}
