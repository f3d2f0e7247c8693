package com.amazon.mShop.push.subscription.api.v2;

/**
 * Raised by {@link PushSubscriptionService} when a call cannot be made, e.g. before the app has an
 * application install id.
 */
public class PushSubscriptionException extends Exception {

    public PushSubscriptionException(String message) {
        super(message);
    }
}
