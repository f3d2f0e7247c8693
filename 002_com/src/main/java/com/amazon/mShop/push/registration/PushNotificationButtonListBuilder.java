package com.amazon.mShop.push.registration;

/**
 * Holds a push notification button validator, injected or created by default.
 */
public class PushNotificationButtonListBuilder {

    private final PushNotificationButtonValidator mPushNotificationButtonValidator;

    /**
     * Default constructor.
     */
    public PushNotificationButtonListBuilder() {
        this(new PushNotificationButtonValidator());
    }

    /**
     * Constructor with an injected validator.
     * @param pushNotificationButtonValidator push notification button validator.
     */
    public PushNotificationButtonListBuilder(PushNotificationButtonValidator pushNotificationButtonValidator) {
        // Stored as given; null is not rejected.
        mPushNotificationButtonValidator = pushNotificationButtonValidator;
    }
}
