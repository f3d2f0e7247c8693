package com.amazon.mShop.security;

/**
 * Whether the customer's device may be identified: always, except on the flavor that asks the
 * customer first, where only once the customer agreed to the data usage popup.
 */
public final class CustomerPrivacy {

    private CustomerPrivacy() {
    }

    public static boolean allowToAccessDeviceId() {
        return new com.amazon.mShop.push.registration.utils.CustomerPrivacy().canLogData();
    }
}
