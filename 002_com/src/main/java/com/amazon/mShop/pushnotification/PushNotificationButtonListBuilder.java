/*
 * Holds a button validator, either passed to the second constructor or created by the no-argument
 * one; no other behavior is defined here.
 */
package com.amazon.mShop.pushnotification;

public class PushNotificationButtonListBuilder {

    private final PushNotificationButtonValidator mPushNotificationButtonValidator;

    public PushNotificationButtonListBuilder() {
        this(new PushNotificationButtonValidator());
    }

    public PushNotificationButtonListBuilder(final PushNotificationButtonValidator pushNotificationButtonValidator) {
        mPushNotificationButtonValidator = pushNotificationButtonValidator;
    }

}
