/*
 * Gives empty bodies for all four subscriber callbacks, so a subclass overrides only the ones it
 * reacts to.
 */
package com.amazon.mShop.control.pushnotification;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;

/**
 * A {@link NotificationSubscriber} that ignores every callback; callers override the ones they
 * need.
 */
public class MShopNotificationSubScriber implements NotificationSubscriber {

    @Override
    public void onMarketplaceToggled(final String marketplace, final boolean enabled) {
    }

    @Override
    public void onSubscriptionsReceived(final GetNotificationSubscriptionsResponse result) {
    }

    @Override
    public void onSubscriptionUpdated() {
    }

    /**
     * NotificationSettingController ends each of its calls here, so a subclass that leaves this
     * empty is never told that a request failed.
     */
    @Override
    public void onError(final Exception exception, final ServiceCall sender) {
    }
}
